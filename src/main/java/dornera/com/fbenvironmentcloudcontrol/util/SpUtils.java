/*
 * Wraps one private SharedPreferences file, FILE_NAME, in static helpers. put and get pick a typed
 * setter or getter from the runtime type of the value or default. setObject and getObject store
 * Java-serialized objects as Base64 strings. Account lists are kept as Gson JSON strings, and each
 * platform address has a map of Gson-encoded PassWordBean entries saved as a JSON array. Methods
 * with no Context parameter use the context captured when the class loads, and those that take one
 * read the same file through it. Writes go through SharedPreferencesCompat.apply, except
 * setObject, which commits directly.
 */
package dornera.com.fbenvironmentcloudcontrol.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.bean.PassWordBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpUtils {

    //文件名
    public static final String FILE_NAME = "yun_user_info";
    public static final String USER_ACCOUNT = "account";
    public static final String PRINT_CONFIG = "printConfig";
    public static final String USER_PWS = "password";
    public static final String USER_ID = "userID";
    public static final String USER_NAME = "userName";
    public static final String FIRST_PRINT_SET_TAG = "first_print_set";
    public static final String USER_TOKEN = "token";
    public static final String EXPIRED_DATE = "expired_date";

    public static final String FIRST_TAG = "first";

    public static final String ACCOUNT_PASSWORD_MAP = "accpunt_password_map";
    /**
     * Read once, when SpUtils is first initialised, so every method without a Context parameter
     * keeps using this value for as long as the class is loaded.
     */
    static Context context = SampleApplication.getmContext();

    /**
     * The runtime type of obj chooses the typed setter, so get must later be called with a default
     * of the same type. Any other object is stored as its toString text and cannot be read back as
     * an object. A null obj matches no branch and throws NullPointerException at toString.
     */
    public static void put(String key, Object obj) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, ((Integer) obj).intValue());
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) obj).booleanValue());
        } else if (obj instanceof Float) {
            editor.putFloat(key, ((Float) obj).floatValue());
        } else if (obj instanceof Long) {
            editor.putLong(key, ((Long) obj).longValue());
        } else {
            //obj 为引用对象，如javabean
            editor.putString(key, obj.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The type of defaultObj alone chooses the getter, so get(USER_ID, 0) reads an int. A null
     * default, or one of any other type, returns null without reading. If the stored value has a
     * different type from the default, the SharedPreferences getter throws ClassCastException.
     */
    public static Object get(String key, Object defaultObj) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObj instanceof String) {
            return sp.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return sp.getInt(key, ((Integer) defaultObj).intValue());
        } else if (defaultObj instanceof Boolean) {
            return sp.getBoolean(key, ((Boolean) defaultObj).booleanValue());
        } else if (defaultObj instanceof Float) {
            return sp.getFloat(key, ((Float) defaultObj).floatValue());
        } else if (defaultObj instanceof Long) {
            return sp.getLong(key, ((Long) defaultObj).longValue());
        }
        return null;
    }


    public static void remove(String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    public static void clear() {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The object is serialized with ObjectOutputStream and stored as one Base64 string under key.
     * If it is not Serializable, writeObject throws an IOException, which is logged, and nothing
     * is written. commit makes the write synchronous here, unlike put.
     */
    public static void setObject(String key, Object object) {
        SharedPreferences sharedPre = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);// 写入对象
            String oAuth_Base64 = new String(Base64.encode(baos
                    .toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sharedPre.edit();
            editor.putString(key, oAuth_Base64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null) oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverses setObject: decodes the Base64 string and deserializes it. It returns null if the
     * key is absent or reading fails. The cast to T is unchecked, so an object of the wrong type
     * surfaces as ClassCastException where the caller assigns the result.
     */
    public static <T> T getObject(String key, Class<T> claz) {
        SharedPreferences sharedPre = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (sharedPre.contains(key)) {
            String mobject = sharedPre.getString(key, null);// 读取字符串
            byte[] base64 = Base64.decode(mobject, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                T obj = (T) ois.readObject();// 读取对象
                return obj;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {

                try {
                    bais.close();
                    if (ois != null) ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Uses Editor.apply when it can be found through reflection, and otherwise falls back to
     * commit.
     */
    private static class SharedPreferencesCompat {

        /**
         * Looked up once, when the nested class is initialised, and stays null if apply is not
         * found.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
                //nothing to do
            }
            return null;
        }

        /**
         * Invokes apply, which writes asynchronously, and returns. If the method is missing or
         * invoking it fails, control falls through to the synchronous commit, so the edit is still
         * written.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {

            }
            editor.commit();
        }
    }

    public static Map<String, ?> getAll() {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }


    /**
     * Uses the caller's context rather than the static one, on the same file name.
     */
    public static String getString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, value);
    }

    /**
     * The default true is returned while the key is absent, so this stays true until putFirst
     * stores false.
     */
    public static boolean isFirst() {
        return (boolean) get(FIRST_TAG, true);
    }

    public static void putFirst() {
        put(FIRST_TAG, false);
    }

    /**
     * Same pattern as isFirst: true until putPrintSet stores false under FIRST_PRINT_SET_TAG.
     */
    public static boolean isFirstPrintSet() {
        return (boolean) get(FIRST_PRINT_SET_TAG, true);
    }

    public static void putPrintSet() {
        put(FIRST_PRINT_SET_TAG, false);
    }



    /**
     * The list is stored as a JSON string through put; for example, ["a","b"] is saved as that
     * text under key.
     */
    public static void setAccountList(List<String> list, String key) {

        put(key, new Gson().toJson(list));
    }

    /**
     * An absent key gives the default "", so the method returns a new empty list. Otherwise Gson
     * parses the string back into an ArrayList<String>.
     */
    public static List<String> getAccountList(Context context, String key) {
        String json = getString(context, key, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<String>();
        }
        List<String> usList = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        return usList;
    }

    /**
     * 取
     */
    public static PassWordBean getUserPwsAccount(Context context, String pws, String gatewayAddress) {
        // Looks up pws in the map stored for gatewayAddress and parses that entry back into a
        // PassWordBean. It returns null when there is no entry.
        LinkedHashMap<String, String> map = getMap(context, gatewayAddress);
        if (map.containsKey(pws)) {
            return new Gson().fromJson(map.get(pws), PassWordBean.class);
        } else {
            return null;
        }
    }

    /**
     * 存
     */
    public static void setUserPwsAccount(Context context, String pws, PassWordBean bean) {

        // Loads the existing map for the bean's platform address and adds or replaces the entry
        // under pws. It then rebuilds the whole map as one JSON object.
        LinkedHashMap<String, String> map = getMap(context, bean.getPlatformAddress());
        map.put(pws, new Gson().toJson(bean));
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject1 = new JSONObject();
        Iterator it = map.entrySet().iterator();
        Map.Entry entry;
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            try {
                // An entry that JSONObject rejects is skipped, and the other entries are still
                // saved.
                jsonObject1.put(entry.getKey().toString(), entry.getValue().toString());
            } catch (JSONException e) {
                continue;
            }
        }
        // The object is wrapped in a one-element array because getMap reads the stored value as an
        // array. For address A the result is stored as [{"k1":"...","k2":"..."}] under "A" +
        // ACCOUNT_PASSWORD_MAP.
        jsonArray.put(jsonObject1);
        put(bean.getPlatformAddress() + ACCOUNT_PASSWORD_MAP, jsonArray.toString());
    }

    /**
     * When nothing is stored yet, json is "", which new JSONArray rejects with a JSONException.
     * That exception is caught and an empty map is returned, so the first save for an address
     * starts from an empty map. Every name in every array element is copied in, and on duplicate
     * names across elements the later value wins.
     */
    public static LinkedHashMap<String, String> getMap(Context context, String gatewayAddress) {
        String json = getString(context, gatewayAddress + ACCOUNT_PASSWORD_MAP, "");

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            //将每个元素遍历出来
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray names = jsonObject.names();
                if (null != names) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        String value = jsonObject.getString(name);
                        map.put(name, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

}
