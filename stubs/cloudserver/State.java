// Stand-in for the app's cloud HTTP API, used for runs and tests: the in-memory state and its seed.
package cloudserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server holds. Kept simple on purpose: every user sees every group and device;
 * the trial user may read everything but change nothing.
 */
public class State {
    public final Map<String, User> users = new LinkedHashMap<>();      // by loginName
    public final Map<String, Token> tokens = new HashMap<>();          // by token
    public final List<Group> groups = new ArrayList<>();
    public final Map<Integer, Device> devices = new LinkedHashMap<>(); // by deviceAddr
    public final List<Alarm> alarms = new ArrayList<>();
    public long alarmSeq;                                              // last recordId issued

    public static class User {
        public String userId, loginName, password, userName;
        public boolean trial;
    }

    public static class Token {
        public String token, loginName;
        public long expiration;                                        // epoch seconds
    }

    public static class Group {
        public String groupId, parentId, groupName;
        public int groupType;
    }

    public static class Device {
        public int deviceAddr;
        public String deviceName, groupId;
        public double lat, lng;
        public int savedatainterval = 5, offlineinterval = 10, alarmSwitch, alarmRecord;
        public boolean useMarkLocation;
        public boolean moving;          // lat/lng follow a path over time (Readings.position)
        public double offlineHours;     // seed only: stopped reporting this long before start
        public long offlineSince;       // epoch ms of the last report; 0 = online
        public List<Relay> relays = new ArrayList<>();
        public List<Camera> cameras = new ArrayList<>();
        public List<Factor> factors = new ArrayList<>();
    }

    public static class Relay {
        public int deviceAddr, relayNo;
        public String relayName;
        public boolean enabled;
        public int openStatus;          // 1 open, 0 closed
    }

    public static class Camera {
        public String cameraId;
        public int deviceAddr;
        public String cameraPostion;
        public boolean enabled;
        public String rtmpUrl = "", httpUrl = "";
    }

    public static class Factor {
        public String factorId;         // "addr_node_reg"
        public int deviceAddr, nodeId, registerId;
        public String factorName, factorIcon, unit;
        public int digits = 1;
        public float coefficient = 1f, offset = 0f;
        public int alarmDelay, alarmRate, sort;
        public boolean enabled = true;
        // Hidden (never sent): alarm and pre-alarm limits, and the generator's base, swing and noise.
        public double upper, lower, preUpper, preLower, base, amp, noise;
    }

    /** Field names and types as the app's alarm record bean. */
    public static class Alarm {
        public String id, recordId;
        public int deviceAddr, nodeId;
        public String factorId, factorName;
        public int alarmLevel;
        public String alarmRange;
        public float dataValue;
        public String dataText, historyDataId;
        public double lat, lng;
        public long recordTime;
        public boolean handled;
        public String handleMsg = "", handleUser = "";
        public long handleTime;
    }

    static class SeedAlarm {
        int deviceAddr, nodeId, registerId;
        double hoursAgo, value;
        String handleMsg, handleUser;
    }

    static class Seed {
        List<User> users;
        List<Group> groups;
        Map<String, Factor> registers;  // defaults per registerId: name, unit, icon, digits
        List<Device> devices;
        List<SeedAlarm> alarms;
    }

    /** Loads classpath resource /cloudserver/seed.json; "${base}" in it becomes the server's base URL. */
    static State load(String baseUrl, long now) throws IOException {
        String text;
        try (InputStream in = State.class.getResourceAsStream("/cloudserver/seed.json")) {
            if (in == null) throw new IOException("resource /cloudserver/seed.json not found");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Seed s = new Gson().fromJson(text.replace("${base}", baseUrl), Seed.class);
        State st = new State();
        for (User u : s.users) st.users.put(u.loginName, u);
        st.groups.addAll(s.groups);
        for (Device d : s.devices) {
            if (d.offlineHours > 0) d.offlineSince = now - (long) (d.offlineHours * Readings.HOUR);
            for (Relay r : d.relays) r.deviceAddr = d.deviceAddr;
            for (Camera c : d.cameras) c.deviceAddr = d.deviceAddr;
            for (Factor f : d.factors) {
                Factor t = s.registers.get(String.valueOf(f.registerId));
                f.deviceAddr = d.deviceAddr;
                f.factorId = d.deviceAddr + "_" + f.nodeId + "_" + f.registerId;
                if (f.factorName == null) f.factorName = t.factorName;
                if (f.unit == null) f.unit = t.unit;
                if (f.factorIcon == null) f.factorIcon = t.factorIcon;
                f.digits = t.digits;
                if (f.sort == 0) f.sort = f.registerId;
                if (f.noise == 0) f.noise = f.amp * 0.2;
            }
            st.devices.put(d.deviceAddr, d);
        }
        for (SeedAlarm a : s.alarms) {
            Device d = st.devices.get(a.deviceAddr);
            Factor f = st.factor(a.deviceAddr + "_" + a.nodeId + "_" + a.registerId);
            long step = d.savedatainterval * Readings.MIN;
            long t = Math.floorDiv(now - (long) (a.hoursAgo * Readings.HOUR), step) * step;
            Alarm r = st.addAlarm(d, f, t, a.value);
            if (a.handleMsg != null) {
                r.handled = true;
                r.handleMsg = a.handleMsg;
                r.handleUser = a.handleUser;
                r.handleTime = t + 30 * Readings.MIN;
            }
        }
        return st;
    }

    Factor factor(String factorId) {
        for (Device d : devices.values())
            for (Factor f : d.factors) if (f.factorId.equals(factorId)) return f;
        return null;
    }

    /** Records an alarm of factor f at time t with the given value; level, text and range follow the limits. */
    Alarm addAlarm(Device d, Factor f, long t, double value) {
        Alarm a = new Alarm();
        a.id = a.recordId = String.valueOf(++alarmSeq);
        a.deviceAddr = d.deviceAddr;
        a.nodeId = f.nodeId;
        a.factorId = f.factorId;
        a.factorName = f.factorName;
        a.alarmLevel = Readings.level(f, value);
        a.alarmRange = Readings.text(f, f.lower) + "~" + Readings.text(f, f.upper);
        a.dataValue = (float) value;
        a.dataText = Readings.alarmInfo(f, value, a.alarmLevel);
        a.historyDataId = d.deviceAddr + "_" + f.nodeId + "_" + t;
        double[] p = Readings.position(d, t);
        a.lat = p[0];
        a.lng = p[1];
        a.recordTime = t;
        alarms.add(a);
        return a;
    }
}
