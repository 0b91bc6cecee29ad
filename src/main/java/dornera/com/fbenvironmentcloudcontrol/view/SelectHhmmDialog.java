/*
 * A dialog for picking a start and an end date-time on ten wheel views, plus a repeat interval
 * from a spinner. The constructor builds everything at once: inflate the layout, bind the views
 * and the spinner, wire the buttons, then fill the wheels with label arrays and set their initial
 * positions. Callers may then preset the wheels with setData and, after confirm, read the result
 * with getSelectedItem. Confirm saves the interval position to preferences before it notifies the
 * listener.
 */
package dornera.com.fbenvironmentcloudcontrol.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.adapter.NumberAdapter;

public class SelectHhmmDialog extends Dialog {
    View view;
    Button bt_confirm;
    private Spinner sp;
    private ArrayAdapter<String> spAdapter;// 保存数据的spinner的adapter
    /**
     * Index 0 is the "all data" entry and indexes 1 to 60 are minute counts, so a spinner position
     * equals the number of minutes, except for 0.
     */
    private String[] times = new String[61];// 数据源
    /**
     * Set by the spinner listener. onExecute saves it under "INTERVAL", and getSelectedItem
     * appends it as the third field.
     */
    private int intervalPosition = 0;// 当前选中位置
    LinearLayout ll_cancel;
    /**
     * Indexes 0 to 4 are start year, month, day, hour and minute. Indexes 5 to 9 are the same
     * fields for the end.
     */
    WheelView[] wv=new WheelView[10];
    NumberAdapter[] adapter=new NumberAdapter[10];
    LinearLayout[] ll_rl=new LinearLayout[2];
    /**
     * ys, mons, ds, hs and ms stay null until loadData runs. Each array backs both the start wheel
     * and the end wheel for its field.
     */
    String[] ys;
    String[] mons;
    String[] ds;
    String[] hs;
    String[] ms;
    DialogListener listener;
    private Context c;

    /**
     * Because onCreate runs here, setData and getSelectedItem can be called right after
     * construction.
     */
    public SelectHhmmDialog(Context c) {
        super(c,R.style.dialog);
        this.c=c;
        onCreate();
    }

    public DialogListener getListener() {
        return listener;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, confirming only closes the dialog and stores the interval. apply()
     * queues the preference write rather than blocking.
     */
    public void onExecute(){
        dismiss();
        SharedPreferences.Editor editor = c.getSharedPreferences("JNRS", Context.MODE_PRIVATE).edit();
        editor.putInt("INTERVAL", intervalPosition);
        editor.apply();
        if(listener!=null)listener.onDialogExecute();
    }
    /**
     * Order matters: setEvents uses the buttons found in setViews, and loadData sets adapters on
     * the wheels that setViews looked up.
     */
    public void onCreate() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.dg_select_hhmm,null);
        setViews();
        setEvents();
        loadData();
        setContentView(view);
    }

    private void setViews() {
        // 初始化时间数据
        times[0] = "所有数据";
        for (int i = 1; i < 61; i++) {
            times[i] = i + "分钟";
        }

        // 初始化控件
        bt_confirm = view.findViewById(R.id.bt_confirm);
        ll_cancel = view.findViewById(R.id.ll_cancel);
        ll_rl[0]=view.findViewById(R.id.ll_rl0);
        ll_rl[1]=view.findViewById(R.id.ll_rl1);
        wv[0]=view.findViewById(R.id.wv0);
        wv[1]=view.findViewById(R.id.wv1);
        wv[2]=view.findViewById(R.id.wv2);
        wv[3]=view.findViewById(R.id.wv3);
        wv[4]=view.findViewById(R.id.wv4);
        wv[5]=view.findViewById(R.id.wv5);
        wv[6]=view.findViewById(R.id.wv6);
        wv[7]=view.findViewById(R.id.wv7);
        wv[8]=view.findViewById(R.id.wv8);
        wv[9]=view.findViewById(R.id.wv9);
        sp = view.findViewById(R.id.sp_interval);

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View itemView,
                                       int position, long id) {
                intervalPosition = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 初始化Adapter
        spAdapter = new ArrayAdapter<String>(c,
                android.R.layout.simple_spinner_item, times);
        // 设置adapter显示风格
        spAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 绑定adapter到控件
        sp.setAdapter(spAdapter);
        sp.setAlpha(0.5f);
        // intervalPosition is still 0 here, so the spinner always opens on "all data"; the stored
        // preference is not read back.
        sp.setSelection(intervalPosition);
}
    /**
     * Each argument must have five colon-separated numeric fields. Each field is parsed to an int
     * and given its unit label, so "2021:03:05:08:09" matches month label index 2, day index 4,
     * hour 8 and minute 9. A non-numeric field throws NumberFormatException. A value missing from
     * the arrays, such as year 2019, leaves that wheel where it was. A bad end string returns
     * after the start wheels are already set.
     */
    public void setData(String start, String end){
        String[] temp=start.split(":");
        if(temp.length!=5)return;
            String year = Integer.parseInt(temp[0]) + c.getString(R.string.year);
            String mon = Integer.parseInt(temp[1]) + c.getString(R.string.month);
            String date = Integer.parseInt(temp[2]) + c.getString(R.string.day);
            String hour = Integer.parseInt(temp[3]) + c.getString(R.string.hour);
            String min = Integer.parseInt(temp[4]) + c.getString(R.string.minute);
            for (int j = 0; j < ys.length; j++)
                if (ys[j].equals(year)) {
                    wv[0].setSelection(j);
                    break;
                }
            for (int j = 0; j < mons.length; j++)
                if (mons[j].equals(mon)) {
                    wv[1].setSelection(j);
                    break;
                }
            for (int j = 0; j < ds.length; j++)
                if (ds[j].equals(date)) {
                    wv[2].setSelection(j);
                    break;
                }
            for (int j = 0; j < hs.length; j++)
                if (hs[j].equals(hour)) {
                    wv[3].setSelection(j);
                    break;
                }
            for (int j = 0; j < ms.length; j++)
                if (ms[j].equals(min)) {
                    wv[4].setSelection(j);
                    break;
                }
        temp=end.split(":");
        if(temp.length!=5)return;
        year = Integer.parseInt(temp[0]) + c.getString(R.string.year);
        mon = Integer.parseInt(temp[1]) + c.getString(R.string.month);
        date = Integer.parseInt(temp[2]) + c.getString(R.string.day);
        hour = Integer.parseInt(temp[3]) + c.getString(R.string.hour);
        min = Integer.parseInt(temp[4]) + c.getString(R.string.minute);
        for (int j = 0; j < ys.length; j++)
            if (ys[j].equals(year)) {
                wv[5].setSelection(j);
                break;
            }
        for (int j = 0; j < mons.length; j++)
            if (mons[j].equals(mon)) {
                wv[6].setSelection(j);
                break;
            }
        for (int j = 0; j < ds.length; j++)
            if (ds[j].equals(date)) {
                wv[7].setSelection(j);
                break;
            }
        for (int j = 0; j < hs.length; j++)
            if (hs[j].equals(hour)) {
                wv[8].setSelection(j);
                break;
            }
        for (int j = 0; j < ms.length; j++)
            if (ms[j].equals(min)) {
                wv[9].setSelection(j);
                break;
            }


    }
    private void setEvents() {
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExecute();
            }
        });
    }
    // 返回: 开始时间~结束时间~间隔位置~开始时间(不补零)
    public String getSelectedItem() {
        String startYear = ys[wv[0].getSelectedItemPosition()];
        startYear=startYear.substring(0,startYear.length()-1);
        // unpaddedStart collects the start time, so each part is appended before its zero-padding
        // below.
        String unpaddedStart=startYear+"-";
        String startMonth=mons[wv[1].getSelectedItemPosition()];
        startMonth=startMonth.substring(0,startMonth.length()-1);
        unpaddedStart+=startMonth+"-";
        // The padding comes after the append to unpaddedStart, so that string keeps single digits.
        if(startMonth.length()==1)
        {
            startMonth="0"+startMonth;
        }
        String startDay = ds[wv[2].getSelectedItemPosition()];
        startDay=startDay.substring(0,startDay.length()-1);
        unpaddedStart+=startDay+" ";
        if(startDay.length()==1)
        {
            startDay="0"+startDay;
        }
        String startHour = hs[wv[3].getSelectedItemPosition()];
        startHour=startHour.substring(0,startHour.length()-1);
        unpaddedStart+=startHour+":";
        if(startHour.length()==1)
        {
            startHour="0"+startHour;
        }
        String startMinute = ms[wv[4].getSelectedItemPosition()];
        startMinute=startMinute.substring(0,startMinute.length()-1);
        unpaddedStart+=startMinute;
        if(startMinute.length()==1)
        {
            startMinute="0"+startMinute;
        }
        // The end fields are only padded and never added to the unpadded string. Years need no
        // padding because every year has four digits.
        String endYear = ys[wv[5].getSelectedItemPosition()];
        endYear=endYear.substring(0,endYear.length()-1);
        String endMonth=mons[wv[6].getSelectedItemPosition()];
        endMonth=endMonth.substring(0,endMonth.length()-1);
        if(endMonth.length()==1)
        {
            endMonth="0"+endMonth;
        }
        String endDay = ds[wv[7].getSelectedItemPosition()];
        endDay=endDay.substring(0,endDay.length()-1);
        if(endDay.length()==1)
        {
            endDay="0"+endDay;
        }
        String endHour = hs[wv[8].getSelectedItemPosition()];
        endHour=endHour.substring(0,endHour.length()-1);
        if(endHour.length()==1)
        {
            endHour="0"+endHour;
        }
        String endMinute = ms[wv[9].getSelectedItemPosition()];
        endMinute=endMinute.substring(0,endMinute.length()-1);
        if(endMinute.length()==1)
        {
            endMinute="0"+endMinute;
        }
        return startYear+"-"+startMonth+"-"+startDay+" "+startHour+":"+startMinute+":00~"+endYear+"-"+endMonth+"-"+endDay+" "+endHour+":"+endMinute+":00~"+intervalPosition+"~"+unpaddedStart;
    }
    /**
     * The ranges are hours 0–23, minutes 0–59, days 1–31 whatever the month, months 1–12 and years
     * 2020–2069. A label's index equals its value for hours and minutes, value minus 1 for days
     * and months, and value minus 2020 for years.
     */
    private void loadData() {
        hs=new String[24];
        for(int i=0;i<hs.length;i++)
            hs[i]=i+c.getString(R.string.hour);
        ms=new String[60];
        for(int i=0;i<ms.length;i++)
            ms[i]=i+c.getString(R.string.minute);
        ds=new String[31];
        for(int i=0;i<ds.length;i++)
            ds[i]=(i+1)+c.getString(R.string.day);
        mons=new String[12];
        for(int i=0;i<mons.length;i++)
            mons[i]=(i+1)+c.getString(R.string.month);
        ys=new String[50];
        for(int i=0;i<ys.length;i++)
            ys[i]=(i+2020)+c.getString(R.string.year);
        // The start and end wheels get separate adapter objects but share the same label arrays.
        adapter[0] = new NumberAdapter(ys, getContext());
        adapter[1] = new NumberAdapter(mons, getContext());
        adapter[2]=new NumberAdapter(ds,getContext());
        adapter[3]=new NumberAdapter(hs,getContext());
        adapter[4]=new NumberAdapter(ms,getContext());
        adapter[5] = new NumberAdapter(ys, getContext());
        adapter[6] = new NumberAdapter(mons, getContext());
        adapter[7]=new NumberAdapter(ds,getContext());
        adapter[8]=new NumberAdapter(hs,getContext());
        adapter[9]=new NumberAdapter(ms,getContext());
        wv[0].setAdapter(adapter[0]);
        // Position 1 on every wheel makes both times open at 2021, month 2, day 2, 01:01.
        wv[0].setSelection(1, true);
        wv[1].setAdapter(adapter[1]);
        wv[1].setSelection(1, true);
        wv[2].setAdapter(adapter[2]);
        wv[2].setSelection(1, true);
        wv[3].setAdapter(adapter[3]);
        wv[3].setSelection(1,true);
        wv[4].setAdapter(adapter[4]);
        wv[4].setSelection(1, true);
        wv[5].setAdapter(adapter[5]);
        wv[5].setSelection(1, true);
        wv[6].setAdapter(adapter[6]);
        wv[6].setSelection(1, true);
        wv[7].setAdapter(adapter[7]);
        wv[7].setSelection(1, true);
        wv[8].setAdapter(adapter[8]);
        wv[8].setSelection(1,true);
        wv[9].setAdapter(adapter[9]);
        wv[9].setSelection(1, true);

    }
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * month must be two-digit: "01" or "04" style. Any value outside the two listed groups takes
     * the leap-year branch, so ("2024", "02") gives "29" and ("2023", "02") gives "28". year must
     * parse as an int.
     */
    private String getMaxDays(String year, String month) {
        String days = "31";
        if (month.equals("01") || month.equals("03") || month.equals("05")
                || month.equals("07") || month.equals("08")
                || month.equals("10") || month.equals("12"))
            days = "31";
        else if (month.equals("04") || month.equals("06") || month.equals("09")
                || month.equals("11"))
            days = "30";
        else {
            int iyear = Integer.parseInt(year);
            // isLeapYear is a GregorianCalendar method, hence the cast of the default Calendar
            // instance.
            GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
            if (gc.isLeapYear(iyear)) {
                days = "29";
            } else {
                days = "28";
            }
        }

        return days;
    }

}
