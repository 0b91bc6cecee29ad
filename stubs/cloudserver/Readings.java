// Stand-in for the app's cloud HTTP API, used for runs and tests: generated readings, real-time and history views.
package cloudserver;

import cloudserver.State.Device;
import cloudserver.State.Factor;
import cloudserver.State.Relay;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/** Readings are never stored: a deterministic function of factor and time gives every value. */
final class Readings {
    static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    static final int HISTORY_DAYS = 92, MAX_RECORDS = 3000;
    static final String[] COLORS = {"808080", "FF0000", "FFA500"};  // by alarm level 0, 1, 2

    private Readings() {}

    /** Raw reading of factor f (addr, node, register) at time t: a daily sine (peak at 15:00 local time) plus noise seeded by factor and minute. */
    static double raw(Factor f, long t) {
        double hour = Math.floorMod(t + TimeZone.getDefault().getOffset(t), DAY) / (double) HOUR;
        long h = f.deviceAddr * 0x9E3779B97F4A7C15L + f.nodeId * 0xC2B2AE3D27D4EB4FL + f.registerId * 0x165667B19E3779F9L
                + Math.floorDiv(t, MIN);
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        double noise = (h >>> 11) / (double) (1L << 53) * 2 - 1;
        return f.base + f.amp * Math.sin(2 * Math.PI * (hour - 9) / 24) + f.noise * noise;
    }

    static double value(Factor f, long t) {
        return round(raw(f, t) * f.coefficient + f.offset, f.digits);
    }

    static double round(double v, int digits) {
        return BigDecimal.valueOf(v).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    static String text(Factor f, double v) {
        return String.format(Locale.ROOT, "%." + f.digits + "f", v);
    }

    /** 1 alarm (outside lower..upper), 2 pre-alarm (outside preLower..preUpper), 0 normal. */
    static int level(Factor f, double v) {
        if (v > f.upper || v < f.lower) return 1;
        return v > f.preUpper || v < f.preLower ? 2 : 0;
    }

    static String alarmInfo(Factor f, double v, int level) {
        if (level == 0) return "";
        boolean high = v > (level == 1 ? f.upper : f.preUpper);
        return f.factorName + " " + text(f, v) + f.unit + " " + (level == 1 ? "超" : "超预警") + (high ? "上限" : "下限");
    }

    /** Time of the device's latest sample: aligned to its interval, and frozen once it went offline. */
    static long lastSample(Device d, long now) {
        long step = d.savedatainterval * MIN;
        return Math.floorDiv(d.offlineSince > 0 ? d.offlineSince : now, step) * step;
    }

    /** Fixed devices stay put; a moving one drives a loop of 24 points, one per hour of the day. */
    static double[] position(Device d, long t) {
        if (!d.moving) return new double[]{d.lat, d.lng};
        double a = 2 * Math.PI * Math.floorMod(Math.floorDiv(t, HOUR), 24) / 24;
        return new double[]{round(d.lat + 0.05 * Math.sin(a), 6), round(d.lng + 0.08 * (1 - Math.cos(a)), 6)};
    }

    /** Enabled factors by nodeId, each node's list sorted by registerId. */
    static TreeMap<Integer, List<Factor>> nodes(Device d) {
        TreeMap<Integer, List<Factor>> m = new TreeMap<>();
        for (Factor f : d.factors) if (f.enabled) m.computeIfAbsent(f.nodeId, k -> new ArrayList<>()).add(f);
        for (List<Factor> l : m.values()) l.sort(Comparator.comparingInt(f -> f.registerId));
        return m;
    }

    static Map<String, Object> realtime(Device d, long now) {
        long t = lastSample(d, now);
        double[] pos = position(d, t);
        boolean alarm = false, pre = false;
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Integer, List<Factor>> n : nodes(d).entrySet()) {
            List<Object> regs = new ArrayList<>();
            for (Factor f : n.getValue()) {
                double v = value(f, t);
                int lv = level(f, v);
                alarm |= lv == 1;
                pre |= lv == 2;
                regs.add(map("registerId", f.registerId, "registerName", f.factorName, "data", text(f, v), "value", v,
                        "unit", f.unit, "alarmLevel", lv, "alarmColor", COLORS[lv], "alarmInfo", alarmInfo(f, v, lv)));
            }
            items.add(map("nodeId", n.getKey(), "registerItem", regs));
        }
        char[] relays = new char[d.relays.stream().mapToInt(r -> r.relayNo).max().orElse(0)];
        Arrays.fill(relays, '0');
        for (Relay r : d.relays) if (r.openStatus == 1) relays[r.relayNo - 1] = '1';
        String status = d.offlineSince > 0 ? "offline" : alarm ? "alarming" : pre ? "preAlarming" : "normal";
        return map("deviceAddr", d.deviceAddr, "lng", pos[1], "relayStatus", new String(relays),
                "deviceName", d.deviceName, "deviceStatus", status, "timeStamp", t, "systemCode", "",
                "lat", pos[0], "dataItem", items);
    }

    static String status(Device d, long now) {
        return (String) realtime(d, now).get("deviceStatus");
    }

    /**
     * One record per node per sample time, ascending by time then node, within [from, to] (null = no
     * bound; data reaches back HISTORY_DAYS). The step grows in whole intervals to stay near MAX_RECORDS.
     */
    static List<Object> history(Device d, Integer node, Long from, Long to, long now) {
        TreeMap<Integer, List<Factor>> nodes = nodes(d);
        if (node != null) nodes.keySet().retainAll(List.of(node));
        long interval = d.savedatainterval * MIN, last = lastSample(d, now);
        long hi = Math.min(to == null ? Long.MAX_VALUE : to, last);
        long lo = Math.max(from == null ? Long.MIN_VALUE : from, last - HISTORY_DAYS * DAY);
        List<Object> out = new ArrayList<>();
        if (nodes.isEmpty() || hi < lo) return out;
        long records = ((hi - lo) / interval + 1) * nodes.size();
        long step = interval * Math.max(1, (records + MAX_RECORDS - 1) / MAX_RECORDS);
        for (long t = -Math.floorDiv(-lo, step) * step; t <= hi; t += step) {
            double[] pos = position(d, t);
            for (Map.Entry<Integer, List<Factor>> n : nodes.entrySet()) {
                List<Object> data = new ArrayList<>();
                for (Factor f : n.getValue()) {
                    double v = value(f, t);
                    data.add(map("registerId", f.registerId, "registerName", f.factorName, "value", v,
                            "text", text(f, v), "unit", f.unit));
                }
                out.add(map("recordId", d.deviceAddr + "_" + n.getKey() + "_" + t, "deviceAddr", d.deviceAddr,
                        "nodeId", n.getKey(), "lat", pos[0], "lng", pos[1], "recordTime", t, "data", data));
            }
        }
        return out;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
