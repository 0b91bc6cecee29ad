/*
 * Time helpers for device history data. They pick a greeting by hour and build
 * "year:month:day:hour:minute" strings for the current time or six hours before it. They also
 * parse "yyyy-MM-dd HH:mm" into milliseconds and rewrite each record's timestamp from its
 * recordTime text. AlgorithmOfSelectTime resamples an ascending record list onto a grid of
 * interval-minute steps, using exact timestamp equality and secondToDate labels. getMonthDays
 * gives getStartOrEndTime the day count when the start time rolls back into the previous month.
 */
package dornera.com.fbenvironmentcloudcontrol.util;

import android.text.format.Time;
import android.util.Log;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;

/**
 * 处理时间的工具类
 */
public class TimeUtil {

    /**
     * Log tag used by getDateSeconds.
     */
    private static String TAG = "TimeUtil";
    //判断当前的时间段，返回问候语
    public static String getTimeDuring(String username) {
        String timefrag = "";
        Time time = new Time();
        time.setToNow();// 取得系统时间。
        int hour = time.hour; // 0-23
        // Hours 6–10 give the morning greeting, 11–13 noon and 14–16 afternoon. Every other hour,
        // including 0–5 and 17–23, falls to the evening greeting, so hour 5 yields evening.
        if (hour > 5 && hour < 11) {
            timefrag = "早上好" + "," + username;
        } else if (11 <= hour && hour <= 13) {
            timefrag = "中午好" + "," + username;
        } else if (hour > 13 && hour < 17) {
            timefrag = "下午好" + "," + username;
        } else {
            timefrag = "晚上好" + "," + username;
        }
        return timefrag;
    }

    //返回开始时间或结束时间的字符串
    public static String getStartOrEndTime(int start_or_end) {
        // Fields are joined with ":" and not zero-padded, so minute 5 prints as "5". start_or_end
        // 0 gives the time six hours earlier, and any other value gives the current time.
        String timefrag = "";
        Time time = new Time();
        time.setToNow();// 取得系统时间。
        int year = time.year;
        int month = time.month + 1;//Time类月份下标从0开始，月份的对应下标需要+1
        int day = time.monthDay;
        int hour = time.hour; // 0-23
        int minute = time.minute;

        //拼接时间字符串
        if (start_or_end == 0) {
            //开始时间，系统默认前6小时
            hour = hour - 6;
            // A negative hour means the six-hour window crosses midnight, so one day is borrowed
            // and 24 hours are added back. Day 1 of month 3 at hour 2 becomes day 28 of month 2
            // (29 in a leap year) at hour 20.
            if (hour < 0) {
                day--;
                if (day < 1) {
                    month--;
                    // Called before month wraps, so January steps to month 0, which getMonthDays
                    // treats as 31 days for December; February has a 29th in a leap year.
                    day = getMonthDays(month);
                    if (month == 2 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) day++;
                    // A month below 1 after the decrement means January stepped back, so the
                    // result is December of the previous year.
                    if (month < 1) {
                        month = 12;
                        year--;
                    }
                }
                hour += 24;
                timefrag = year + ":" + month + ":" + day + ":" + hour + ":" + minute;
            } else {
                timefrag = year + ":" + month + ":" + day + ":" + hour + ":" + minute;
            }

        } else {
            //结束时间，系统默认当前时间
            timefrag = year + ":" + month + ":" + day + ":" + hour + ":" + minute;
        }
        return timefrag;
    }

    //返回时间戳 yyyy-MM-dd HH:mm
    public static long getDateSeconds(String dateStr) {
        // Any malformed input returns 0: no space, an unparseable date, or a missing or
        // non-numeric hour or minute. Any seconds field after the minute is ignored.
        long time = 0;
        try {
            String[] all_date_str = dateStr.split(" ");
            // java.sql.Date.valueOf parses the date part as local midnight. The time of day is
            // then added in milliseconds, so "13:30" adds 13 × 3,600,000 + 30 × 60,000 =
            // 48,600,000.
            time = java.sql.Date.valueOf(all_date_str[0]).getTime();
            String[] date_str = all_date_str[1].split(":");
            time += Integer.parseInt(date_str[0]) * 1000 * 60 * 60 + Integer.parseInt(date_str[1]) * 1000 * 60;
            Log.d(TAG, "getDateSeconds: " + time);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return time;
    }


    //把毫秒时间戳转换为格式yyyy-MM-dd HH:mm:00
    private static String secondToDate(long secondFormat) {
        // Formats in the default time zone, pads each field to two digits and always ends with
        // ":00". Hour 9, minute 5 gives "09:05:00".
        String dateRst = "";
        java.util.Date date = new java.util.Date(secondFormat);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/mm");
        String[] res = sdf.format(date).split("/");
        int year = Integer.parseInt(res[0]);
        int month = Integer.parseInt(res[1]);
        int day = Integer.parseInt(res[2]);
        int hour = Integer.parseInt(res[3]);
        int minute = Integer.parseInt(res[4]);
        dateRst = year + "-";
        if (month > 9) {
            dateRst += month + "-";
        } else {
            dateRst += "0" + month + "-";
        }
        if (day > 9) {
            dateRst += day + " ";
        } else {
            dateRst += "0" + day + " ";
        }
        if (hour > 9) {
            dateRst += hour + ":";
        } else {
            dateRst += "0" + hour + ":";
        }
        if (minute > 9) {
            dateRst += minute;
        } else {
            dateRst += "0" + minute;
        }
        dateRst += ":00";
        return dateRst;
    }


    /**
     * 算法说明：
     * 在线图和历史记录只是根据时间去重，也就是逐个假设每一个时间间隔有无有效数据，
     * 当连续两个有效数据的时间戳某一刻处于这两个有效数据中间，则补填其中距离最近的那个数据，假设距离相等时则补填后者数据。
     *
     * @param after_dealWith_datas 有效数据集合
     * @param interval             按照用户选择的间隔时间执行
     * @param start_time           开始时间的毫秒时间戳
     */
    public static List<DeviceNodeHisData> AlgorithmOfSelectTime(List<DeviceNodeHisData> after_dealWith_datas, int interval, long start_time) {
        // The list must be ascending by timestamp and interval is in minutes. An empty list
        // returns an empty result. The first record is mutated in place when it is realigned, so
        // the caller's list changes too.
        List<DeviceNodeHisData> timelists = new ArrayList<>();
        if (after_dealWith_datas.size() == 0) {
            return timelists;
        }
        long base_start_time = 0;
        // The first record is moved back onto the grid. start_time steps forward by interval until
        // it passes the first record, then steps back once. From start 0:00 with a 5-minute
        // interval and the first record at 0:12, start_time reaches 0:15, so the base becomes 0:10
        // and the record is relabelled 0:10. If start_time is already after the first record, the
        // loop does not run and the base is start_time minus one interval.
        if (after_dealWith_datas.get(0).getRecordTimeStamp() != start_time) {
            long first_record_time = after_dealWith_datas.get(0).getRecordTimeStamp();
            while (start_time <= first_record_time) {
                start_time += interval * 1000 * 60;
            }
            base_start_time = start_time - interval * 1000 * 60;
            after_dealWith_datas.get(0).setRecordTimeStamp(base_start_time);
            after_dealWith_datas.get(0).setRecordTime(secondToDate(base_start_time));
            timelists.add(after_dealWith_datas.get(0));
        } else {
            base_start_time = after_dealWith_datas.get(0).getRecordTimeStamp();
            timelists.add(after_dealWith_datas.get(0));
        }

        //需要循环的次数
        long needTimes = (after_dealWith_datas.get(after_dealWith_datas.size() - 1).getRecordTimeStamp()
                - after_dealWith_datas.get(0).getRecordTimeStamp()) / (interval * 1000 * 60) + 1;
        //循环处理时间
        int index = 1;
        for (int i = 1; i < (needTimes + 1); i++) {
            base_start_time += interval * 1000 * 60;
            // index only moves forward across slots. Records earlier than the slot are skipped, an
            // exact match adds the original object, and a later record stops the scan to choose a
            // neighbour. When index reaches the end, the slot adds nothing, so the 0:30 slot in
            // the example is dropped.
            for (; index < after_dealWith_datas.size(); ) {
                if (base_start_time == after_dealWith_datas.get(index).getRecordTimeStamp()) {
                    timelists.add(after_dealWith_datas.get(index));
                    index++;
                    break;
                } else if (base_start_time < after_dealWith_datas.get(index).getRecordTimeStamp()) {
                    //找出离靠近当前时间的时间，就是时间差最小，是差值的绝对值
                    long time_differ1 = base_start_time - after_dealWith_datas.get(index - 1).getRecordTimeStamp();
                    long time_differ2 = after_dealWith_datas.get(index).getRecordTimeStamp() - base_start_time;
                    // If the previous record is strictly closer, a copy of it is stamped with the
                    // slot time and index stays put so the next record can serve later slots.
                    // Otherwise the next record is copied and index advances. With records at
                    // 0:13, 0:22 and 0:27, slot 0:15 copies 0:13, slot 0:20 copies 0:22 and slot
                    // 0:25 copies 0:27.
                    if (time_differ2 > time_differ1) {
                        DeviceNodeHisData data = new DeviceNodeHisData();
                        data.setIsAlarmData(after_dealWith_datas.get(index - 1).getIsAlarmData());
                        data.setCoordinateType(after_dealWith_datas.get(index - 1).getCoordinateType());
                        data.setDeviceKey(after_dealWith_datas.get(index - 1).getDeviceKey());
                        data.setDeviceName(after_dealWith_datas.get(index - 1).getDeviceName());
                        data.setDeviceID(after_dealWith_datas.get(index - 1).getDeviceID());
                        data.setNodeID(after_dealWith_datas.get(index - 1).getNodeID());
                        data.setID(after_dealWith_datas.get(index - 1).getID());
                        data.setRecordTimeStamp(base_start_time);
                        data.setRecordTime(secondToDate(base_start_time));
                        data.setLat(after_dealWith_datas.get(index - 1).getLat());
                        data.setLng(after_dealWith_datas.get(index - 1).getLng());
                        data.setSelected(after_dealWith_datas.get(index - 1).isSelect());
                        data.setHum(after_dealWith_datas.get(index - 1).getHum());
                        data.setTem(after_dealWith_datas.get(index - 1).getTem());
                        data.setTemString(after_dealWith_datas.get(index - 1).getTemString());
                        data.setHumString(after_dealWith_datas.get(index - 1).getHumString());
                        timelists.add(data);
                    } else {
                        DeviceNodeHisData data = new DeviceNodeHisData();
                        data.setIsAlarmData(after_dealWith_datas.get(index).getIsAlarmData());

                        data.setCoordinateType(after_dealWith_datas.get(index).getCoordinateType());
                        data.setDeviceKey(after_dealWith_datas.get(index).getDeviceKey());
                        data.setDeviceName(after_dealWith_datas.get(index).getDeviceName());
                        data.setDeviceID(after_dealWith_datas.get(index).getDeviceID());
                        data.setNodeID(after_dealWith_datas.get(index).getNodeID());
                        data.setID(after_dealWith_datas.get(index).getID());
                        data.setRecordTimeStamp(base_start_time);
                        data.setRecordTime(secondToDate(base_start_time));
                        data.setLat(after_dealWith_datas.get(index).getLat());
                        data.setLng(after_dealWith_datas.get(index).getLng());
                        data.setSelected(after_dealWith_datas.get(index).isSelect());
                        data.setHum(after_dealWith_datas.get(index).getHum());
                        data.setTem(after_dealWith_datas.get(index).getTem());
                        data.setTemString(after_dealWith_datas.get(index).getTemString());
                        data.setHumString(after_dealWith_datas.get(index).getHumString());
                        timelists.add(data);
                        index++;
                    }
                    break;
                }

                //基准时间大于这些原数据的时间，因为index==0的数据已经加入到集合中去了，所以在index==1的时候base_start_time与index==0的数据的时间比较
                index++;
            }
        }
        return timelists;
    }

    /**
     * 让毫秒时间戳的和数据逻辑上的时间匹配，即使能更新时间戳的字段
     *
     * @param after_dealWith_datas 有效数据集合
     */
    public static void initRecordTimeStampList(List<DeviceNodeHisData> after_dealWith_datas) {
        //从历史记录中返回的是有序的，所以传进来的是吧时间顺序填充进入List集合中的
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each timestamp is replaced by the recordTime text parsed as "yyyy-MM-dd HH:mm:ss" in the
        // default time zone. A record whose text fails to parse keeps its old timestamp and the
        // loop goes on.
        for (DeviceNodeHisData data : after_dealWith_datas) {
            try {
                java.util.Date date = format.parse(data.getRecordTime());
                Log.d("CHANGE", "initRecordTimeStampList: before:" + data.getRecordTimeStamp() + "/after:" + date.getTime());
                data.setRecordTimeStamp(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * February always returns 28; the caller adds the leap day. Values outside 0–12 other than 2
     * fall into the 30-day branch.
     */
    public static int getMonthDays(int month) {
        if (month == 2) {
            return 28;
        } else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8|| month == 10 || month == 12 || month == 0) {
            return 31;
        } else {
            return 30;
        }
    }
}
