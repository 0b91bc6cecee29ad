/*
 * Static helpers for an Android app. They read screen size, format lists as bracketed array text
 * for chart axes, and build fixed-width plain-text print reports. They also show typed alert
 * dialogs, set status-bar and fullscreen flags, check whether an activity is gone, and compare
 * dotted version strings. The methods share no state. The print builders draw on string resources
 * and the head and tail text of a PrintConfigBean, and getPrintMulMode pads its column labels
 * through toFormatStr.
 */
package dornera.com.fbenvironmentcloudcontrol.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.bean.PrintConfigBean;
import dornera.com.fbenvironmentcloudcontrol.view.SweetAlertDialog;

public class Utils {

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		// Reads the current display metrics on each call, so the result follows the orientation at
		// that moment.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * X坐标
	 */
	public static String getXdata(List<String> list) {
		// Builds a bracketed list of single-quoted items. For ["a","b","c"] the first item opens
		// with "['a'", middle items add ",'b'", and the last adds ",'c']". An empty list skips the
		// loop and returns "", not "[]".
		StringBuilder temperatureTimeStr = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			// A single-item list must open and close at once, because the later branch that adds
			// "]" never runs for it.
			if (i == 0) {
				if (list.size() == 1) {
					temperatureTimeStr = new StringBuilder("['" + list.get(i)
							+ "']");
				} else {
					temperatureTimeStr = new StringBuilder("['" + list.get(i)
							+ "'");
				}
			} else {
				if (i < list.size() - 1) {
					temperatureTimeStr.append(",'");
					temperatureTimeStr.append(list.get(i));
					temperatureTimeStr.append("'");
				} else {
					temperatureTimeStr.append(",'");
					temperatureTimeStr.append(list.get(i));
					temperatureTimeStr.append("']");
				}
			}
		}

		return temperatureTimeStr.toString();
	}

	/**
	 * Y坐标
	 */
	public static String getTorHdata(List<String> list) {
		// Starts as "[]" so that an empty list yields an empty bracket pair. Items are joined
		// unquoted: ["20.1","21.4"] gives "[20.1,21.4]".
		StringBuilder data = new StringBuilder("[]");
		// The one-item case is handled apart because the loop adds "]" only while on a later
		// index.
		if (list.size() == 1) {
			data = new StringBuilder("[" + list.get(0) + "]");
		} else {
			if (list.size() > 1) {
				for (int i = 0; i < list.size(); i++) {
					if (i == 0) {
						data = new StringBuilder("[" + list.get(i));
					} else {
						if (i < list.size() - 1) {
							data.append(",");
							data.append(list.get(i));
						} else {
							data.append(",");
							data.append(list.get(i));
							data.append("]");
						}
					}
				}
			}
		}
		return data.toString();
	}

	/**
	 * 生成打印格式
	 * 
	 * @param mode 打印模式
	 * @param entity 打印配置
	 * @param deviceName 设备名
	 * @param deviceNo 设备编号
	 * @param isTh 是否温度
	 * @param tempTimeAxis 温度列标题
	 * @param isHum 是否湿度
	 * @param humTimeAxis 湿度列标题
	 */
	public static String getPrintMode(Context context, String mode,
			PrintConfigBean entity, String deviceName, String deviceNo,
			boolean isTh, String tempTimeAxis, boolean isHum, String humTimeAxis) {
		// The layout is picked by mode and by which of the two series flags are set. Mode "0"
		// fills in the device name, number, axis titles and the entity's head and tail text. Any
		// other mode writes fixed labels and ignores entity, deviceName and deviceNo. A null mode
		// throws on equals.
		StringBuilder stringBuilder = new StringBuilder();
		// When both flags are set, one combined two-column table is written. Otherwise each
		// single-series layout prints its readings in two columns per row.
		boolean isTemAndHum = (isTh && isHum);
		if (mode.equals("0")) {
			if (isTemAndHum) {
				stringBuilder
						.append("           "
								+ context.getResources().getString(
										R.string.record_report));
				stringBuilder.append("\n");
				stringBuilder.append("<<------------------------------------->>");
				stringBuilder.append("\n");
				// The head text is appended as is, and a newline follows only when it is
				// non-empty. A null head adds the text "null", because StringBuilder writes null
				// that way and TextUtils.isEmpty treats null as empty, so no newline follows it.
				stringBuilder.append(entity.getHeadOther());
				stringBuilder.append(TextUtils.isEmpty(entity.getHeadOther()) ? ""
						: "\n");
				stringBuilder.append("<<------------------------------------->>");
				stringBuilder.append("\n");
				stringBuilder.append("\n");
				stringBuilder.append(context.getResources().getString(
						R.string.deviceName)
						+ " " + deviceName);
				stringBuilder.append("\n");
				stringBuilder.append(context.getResources().getString(
						R.string.device_codeId)
						+ " " + deviceNo);
				stringBuilder.append("\n");
				stringBuilder.append("\n");
				// The header row puts the temperature title and the humidity title beside the time
				// column. The fixed spacing lines them up with the value rows below.
				stringBuilder.append(context.getResources().getString(
						R.string.recordtime)
						+ "   " + tempTimeAxis + "       " + humTimeAxis);
				stringBuilder.append("\n");
				stringBuilder.append("2016-04-26");
				stringBuilder.append("\n");
				stringBuilder.append(" 13:00    15.4       60.2");
				stringBuilder.append("\n");
				stringBuilder.append(" 13:05    15.3       60.6");
				stringBuilder.append("\n");
				stringBuilder.append("-----------------------------------------");
				stringBuilder.append("\n");

				// Max and min lines put the axis title in front of a resource label and a fixed
				// value, for each series in turn.
				stringBuilder.append(tempTimeAxis
						+ context.getResources().getString(R.string.max_value_p)
						+ "20.0");
				stringBuilder.append("\n");
				stringBuilder.append(tempTimeAxis
						+ context.getResources().getString(R.string.min_value_p)
						+ "20.0");
				stringBuilder.append("\n");
				stringBuilder.append(humTimeAxis
						+ context.getResources().getString(R.string.max_value_p)
						+ "20.0");
				stringBuilder.append("\n");
				stringBuilder.append(humTimeAxis
						+ context.getResources().getString(R.string.min_value_p)
						+ "20.0");
				stringBuilder.append("\n");

				stringBuilder.append("-----------------------------------------");
				stringBuilder.append("\n");
				// The tail text follows the same rule as the head: a newline only when it is
				// non-empty. The three blank lines after it feed paper past the print head.
				stringBuilder.append(entity.getTailOther());
				stringBuilder.append(TextUtils.isEmpty(entity.getTailOther()) ? ""
						: "\n");
				stringBuilder.append("\n");
				stringBuilder.append("\n");
				stringBuilder.append("\n");
			} else {
				// With mode "0" and neither flag set, no branch matches and the method returns an
				// empty string.
				if (isTh) {
					stringBuilder
							.append("           "
									+ context.getResources().getString(
											R.string.record_report));
					stringBuilder.append("\n");
					stringBuilder
							.append("<<------------------------------------->>");
					stringBuilder.append("\n");
					stringBuilder.append(entity.getHeadOther());
					stringBuilder.append(TextUtils.isEmpty(entity
							.getHeadOther()) ? "" : "\n");
					stringBuilder
							.append("<<------------------------------------->>");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append(context.getResources().getString(
							R.string.deviceName)
							+ " " + deviceName);
					stringBuilder.append("\n");
					stringBuilder.append(context.getResources().getString(
							R.string.device_codeId)
							+ " " + deviceNo);
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					// The header repeats the time and title pair twice, because this layout holds
					// two readings side by side on each row.
					stringBuilder.append("    "
							+ context.getResources().getString(
									R.string.recordtime) + "    " + tempTimeAxis
							+ "    "
							+ context.getResources().getString(R.string.recordtime)
							+ "    " + tempTimeAxis);
					stringBuilder.append("\n");
					stringBuilder.append("2016-04-26");
					stringBuilder.append("\n");
					stringBuilder.append(" 13:00     15.4    13:05    15.3");
					stringBuilder.append("\n");
					stringBuilder.append(" 13:10     15.3");
					stringBuilder.append("\n");
					stringBuilder
							.append("---------------------------------------");
					stringBuilder.append("\n");

					stringBuilder.append(tempTimeAxis
							+ context.getResources().getString(
									R.string.max_value_p) + "20.0");
					stringBuilder.append("\n");
					stringBuilder.append(tempTimeAxis
							+ context.getResources().getString(
									R.string.min_value_p) + "20.0");
					stringBuilder.append("\n");
					stringBuilder
							.append("-----------------------------------------");
					stringBuilder.append("\n");
					stringBuilder.append(entity.getTailOther());
					stringBuilder.append(TextUtils.isEmpty(entity
							.getTailOther()) ? "" : "\n");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
				} else if (isHum) {
					stringBuilder
							.append("           "
									+ context.getResources().getString(
											R.string.record_report));
					stringBuilder.append("\n");
					stringBuilder
							.append("<<------------------------------------->>");
					stringBuilder.append("\n");
					stringBuilder.append(entity.getHeadOther());
					stringBuilder.append(TextUtils.isEmpty(entity
							.getHeadOther()) ? "" : "\n");
					stringBuilder
							.append("<<------------------------------------->>");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append(context.getResources().getString(
							R.string.deviceName)
							+ " " + deviceName);
					stringBuilder.append("\n");
					stringBuilder.append(context.getResources().getString(
							R.string.device_codeId)
							+ " " + deviceNo);
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append("    "
							+ context.getResources().getString(
									R.string.recordtime) + "    " + humTimeAxis
							+ "    "
							+ context.getResources().getString(R.string.recordtime)
							+ "    " + humTimeAxis);
					stringBuilder.append("\n");
					stringBuilder.append("2016-04-26");
					stringBuilder.append("\n");
					stringBuilder.append(" 13:00    60.2     13:05    60.6");
					stringBuilder.append("\n");
					stringBuilder.append(" 13:10    60.2");
					stringBuilder.append("\n");
					stringBuilder
							.append("-----------------------------------------");
					stringBuilder.append("\n");

					stringBuilder.append(humTimeAxis
							+ context.getResources().getString(
									R.string.max_value_p) + "20.0");
					stringBuilder.append("\n");
					stringBuilder.append(humTimeAxis
							+ context.getResources().getString(
									R.string.min_value_p) + "20.0");
					stringBuilder.append("\n");
					stringBuilder
							.append("-----------------------------------------");
					stringBuilder.append("\n");
					stringBuilder.append(entity.getTailOther());

					stringBuilder.append(TextUtils.isEmpty(entity
							.getTailOther()) ? "" : "\n");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
				}
			}
		} else {
			// Layouts other than "0" use fixed Chinese labels and one block per reading, a value
			// line over a date line, in place of a table.
			if (isTemAndHum) {
				stringBuilder
						.append("           "
								+ context.getResources().getString(
										R.string.record_report));
				stringBuilder.append("\n");
				stringBuilder.append("<<------------------------------------->>");
				stringBuilder.append("\n");
				stringBuilder.append("送货方:");
				stringBuilder.append("\n");
				stringBuilder.append("接受方:");
				stringBuilder.append("\n");
				stringBuilder.append("货单号:");
				stringBuilder.append("\n");
				stringBuilder.append("<<------------------------------------->>");
				stringBuilder.append("\n");
				stringBuilder.append("\n");
				stringBuilder.append("设备名称:XXX");
				stringBuilder.append("\n");
				stringBuilder.append("设备号:XXX");
				stringBuilder.append("\n");
				stringBuilder.append("\n");

				stringBuilder.append("温度(℃):15.4    湿度(%RH):60.2");
				stringBuilder.append("\n");
				stringBuilder.append("日期:2016/04/11 13:00");
				stringBuilder.append("\n");
				stringBuilder.append("\n");
				stringBuilder.append("温度(℃):15.3    湿度(%RH):60.3");
				stringBuilder.append("\n");
				stringBuilder.append("日期:2016/04/11 13:05");
				stringBuilder.append("\n");
				stringBuilder.append("\n");

				stringBuilder.append("-----------------------------------------");
				stringBuilder.append("\n");
				// The labelled line at the end of each non-"0" layout is left blank after its
				// colon for a hand-written entry.
				stringBuilder.append("签章:");

				stringBuilder.append("\n");
				stringBuilder.append("\n");
				stringBuilder.append("\n");
			} else {
				// In this branch both flags cannot be true. With isTh set, only the temperature
				// block is written.
				if (isTh) {
					stringBuilder
							.append("           "
									+ context.getResources().getString(
											R.string.record_report));
					stringBuilder.append("\n");
					stringBuilder
							.append("<<------------------------------------->>");
					stringBuilder.append("\n");
					stringBuilder.append("送货方:");
					stringBuilder.append("\n");
					stringBuilder.append("接受方:");
					stringBuilder.append("\n");
					stringBuilder.append("货单号:");
					stringBuilder.append("\n");
					stringBuilder
							.append("<<------------------------------------->>");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append("设备名称:XXX");
					stringBuilder.append("\n");
					stringBuilder.append("设备号:XXX");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append("温度(℃):15.4");
					stringBuilder.append("\n");
					stringBuilder.append("日期:2016/04/11 13:00");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append("温度(℃):15.3");
					stringBuilder.append("\n");
					stringBuilder.append("日期:2016/04/11 13:05");
					stringBuilder.append("\n");
					stringBuilder.append("\n");

					stringBuilder
							.append("-----------------------------------------");
					stringBuilder.append("\n");
					stringBuilder.append("签章:");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
				} else {
					// Reached whenever isTh is false, so the humidity layout is also written when
					// isHum is false.
					stringBuilder
							.append("           "
									+ context.getResources().getString(
											R.string.record_report));
					stringBuilder.append("\n");
					stringBuilder
							.append("<<------------------------------------->>");
					stringBuilder.append("\n");
					stringBuilder.append("送货方:");
					stringBuilder.append("\n");
					stringBuilder.append("接受方:");
					stringBuilder.append("\n");
					stringBuilder.append("货单号:");
					stringBuilder.append("\n");
					stringBuilder
							.append("<<------------------------------------->>");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append("设备名称:XXX");
					stringBuilder.append("\n");
					stringBuilder.append("设备号:XXX");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append("湿度(%RH):60.2");
					stringBuilder.append("\n");
					stringBuilder.append("日期:2016/04/11 13:00");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append("湿度(%RH):60.3");
					stringBuilder.append("\n");
					stringBuilder.append("日期:2016/04/11 13:05");
					stringBuilder.append("\n");
					stringBuilder.append("\n");

					stringBuilder
							.append("-----------------------------------------");
					stringBuilder.append("\n");
					stringBuilder.append("签章:");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
					stringBuilder.append("\n");
				}
			}
		}
		return stringBuilder.toString();
	}

	public static String getPrintMulMode(Context context, List<String> timeList,
			List<String> temList, PrintConfigBean entity, String deviceName,
			String deviceNo) {
		// Each time label becomes one column. Each value row gets one fixed cell per label, so the
		// header and the rows keep the same column count.
		StringBuilder timemulAxis = new StringBuilder();
		StringBuilder temmul = new StringBuilder();
		StringBuilder hummul = new StringBuilder();
		StringBuilder temStr = new StringBuilder();
		StringBuilder stringBuilder = new StringBuilder();
		for (String string : timeList) {
			// Padding each label to its length plus three adds three trailing spaces, so "13:00"
			// becomes "13:00   ". The same width as the seven-character value cells keeps the
			// columns aligned.
			timemulAxis.append(toFormatStr(string, 3 + string.length()));
			temmul.append("15.4   ");
			hummul.append("12.6   ");
		}
		// The temList entries are joined with no separator and printed later as one line above the
		// closing rule.
		for (String string : temList) {
			temStr.append(string);
		}

		stringBuilder.append("           "
				+ context.getResources().getString(R.string.record_report));
		stringBuilder.append("\n");
		stringBuilder.append("<<------------------------------------->>");
		stringBuilder.append("\n");
		// Head and tail are handled as in getPrintMode, so a null value prints as the text "null"
		// with no newline after it.
		stringBuilder.append(entity.getHeadOther());
		stringBuilder.append(TextUtils.isEmpty(entity.getHeadOther()) ? "" : "\n");
		stringBuilder.append("<<------------------------------------->>");
		stringBuilder.append("\n");
		stringBuilder.append("\n");
		stringBuilder.append(context.getResources().getString(R.string.deviceName)
				+ " " + deviceName);
		stringBuilder.append("\n");
		stringBuilder.append(context.getResources().getString(
				R.string.device_codeId)
				+ " " + deviceNo);
		stringBuilder.append("\n");
		stringBuilder.append("\n");
		stringBuilder.append(context.getResources().getString(R.string.recordtime)
				+ "   " + timemulAxis.toString());
		stringBuilder.append("\n");
		stringBuilder.append("2016-04-26");
		stringBuilder.append("\n");
		// Each date block writes the same value row under both time stamps, repeated for two
		// dates.
		stringBuilder.append("13:00 " + temmul.toString());
		stringBuilder.append("\n");
		stringBuilder.append("13:05 " + hummul.toString());
		stringBuilder.append("\n");
		stringBuilder.append("2016-04-27");
		stringBuilder.append("\n");
		stringBuilder.append("13:00 " + temmul.toString());
		stringBuilder.append("\n");
		stringBuilder.append("13:05 " + hummul.toString());
		stringBuilder.append("\n");

		stringBuilder.append(temStr.toString());
		stringBuilder.append("\n");
		stringBuilder.append("-----------------------------------------");
		stringBuilder.append("\n");
		stringBuilder.append(entity.getTailOther());
		stringBuilder.append(TextUtils.isEmpty(entity.getTailOther()) ? "" : "\n");
		stringBuilder.append("\n");
		stringBuilder.append("\n");
		stringBuilder.append("\n");

		return stringBuilder.toString();
	}

	/**
	 * Returns exactly length characters. It copies from the start of string, cuts it off if it is
	 * longer, and pads with spaces if it is shorter. For ("abc", 5) it returns "abc  "; for
	 * ("abcdef", 3) it returns "abc"; a length of zero or less returns "". A null string throws on
	 * string.length().
	 */
	public static String toFormatStr(String string, int length) {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < length; i++) {
			if (i < string.length()) {
				str.append(string.charAt(i));
			} else
				str.append(" ");
		}

		return str.toString();
	}

	/**
	 * 警告弹框
	 */
	public static void warningDialog(Context context, String message) {
		// The second constructor argument selects the dialog style; success and hint share one
		// style.
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
		// The dialog is created and shown at once, with no reference kept, so the caller cannot
		// dismiss it later. The context must be able to host a window.
		sweetAlertDialog.setTitleText(context.getString(R.string.hint))
				.setContentText(message).show();
	}

	/**
	 * 成功弹框
	 */
	public static void successDialog(Context context, String message) {
		// Uses the success style and the same resource title as every other dialog here.
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
		sweetAlertDialog.setTitleText(context.getResources().getString(R.string.hint))
				.setContentText(message).show();
	}

	/**
	 * 提示弹框
	 */
	public static void hintDialog(Context context, String message) {
		// Uses the same style and title as successDialog, so on screen the two cannot be told
		// apart.
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
		sweetAlertDialog.setTitleText(context.getResources().getString(R.string.hint))
				.setContentText(message).show();
	}

	/**
	 * 错误提示
	 */
	public static void errorDialog(Context context, String message) {
		// Shows the error style under the same shared hint title.
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
		sweetAlertDialog.setTitleText(context.getResources().getString(R.string.hint))
				.setContentText(message).show();
	}

	/**
	 * 全屏显示
	 */
	public static void setImmersiveMode(Activity activity) {
		// From Lollipop on, content is laid out behind the status bar and the bar is made
		// transparent, so the bar stays visible over the content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow()
					.getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else {
			// Before Lollipop, the title and status bar are hidden instead. Android only accepts
			// requestWindowFeature before the content view is set, so this must run before
			// setContentView.
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 切换状态栏文字颜色
	 */
	public static void changeStatusLightTextColor(Activity activity,
			boolean isDarkMode) {
		// Below Marshmallow the method does nothing, because light status-bar icons are not
		// supported there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Every existing visibility flag is replaced. A true value sets LIGHT_STATUS_BAR for
			// dark icons and keeps LAYOUT_FULLSCREEN but drops LAYOUT_STABLE. A false value
			// restores the same two flags that setImmersiveMode sets.
			int flag = isDarkMode ? (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
					: (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			activity.getWindow().getDecorView().setSystemUiVisibility(flag);
		}
	}

	/**
	 * 判断activity是否已销毁
	 */
	public static boolean isDestroy(Activity mActivity) {
		// Counts a null or finishing activity as gone. isDestroyed exists only from API 17, so it
		// is checked only there, and on older devices a destroyed but not finishing activity
		// returns false.
		if (mActivity == null || mActivity.isFinishing()
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares ver1 to ver2
	 */
	public static boolean compareVersions(String ver1, String ver2) {
		// Returns true only when ver1 is numerically greater than ver2, going part by part. It
		// returns false when they are equal, when ver1 is lower, or when either one is null. A
		// part that is not an integer throws NumberFormatException.
		boolean result = false;
		if (ver1 != null && ver2 != null) {
			String[] vals1 = ver1.split("\\.");
			String[] vals2 = ver2.split("\\.");
			int i = 0;

			// For equal part counts, the first part that differs decides. For "1.10" against
			// "1.9", 10 > 9 gives true. If every part matches, result stays false.
			if (vals1.length == vals2.length) {
				while (i < vals1.length) {
					if (Integer.parseInt(vals1[i]) > Integer.parseInt(vals2[i])) {
						result = true;
						break;
					} else if (Integer.parseInt(vals1[i]) < Integer
							.parseInt(vals2[i])) {
						result = false;
						break;
					} else {
						i++;
					}
				}
			} else if (vals1.length > vals2.length) {
				while (i < vals2.length) {
					if (Integer.parseInt(vals1[i]) > Integer.parseInt(vals2[i])) {
						result = true;
						break;
					} else if (Integer.parseInt(vals1[i]) < Integer
							.parseInt(vals2[i])) {
						result = false;
						break;
					} else if (Integer.parseInt(vals1[i]) == Integer
							.parseInt(vals2[i])) {
						if (i == vals2.length - 1) {
							i++;
							while (i < vals1.length) {
								if (Integer.parseInt(vals1[i]) != 0) {
									return true;
								}
								if (i == vals1.length - 1) {
									return false;
								}
								i++;
							}
							result = true;
							break;
						}
					}

					i++;
				}

			} else {
				// When ver1 has fewer parts, only its parts are compared, and a full match returns
				// false. So "1.2" against "1.2.3" is false, and so is "1" against "1.5", where the
				// single equal part ends the loop with result unchanged.
				while (i < vals1.length) {
					if (Integer.parseInt(vals1[i]) > Integer.parseInt(vals2[i])) {
						result = true;
						break;
					} else if (Integer.parseInt(vals1[i]) < Integer
							.parseInt(vals2[i])) {
						result = false;
						break;
					} else if (Integer.parseInt(vals1[i]) == Integer
							.parseInt(vals2[i]) && vals1.length != 1) {
						if (i == vals1.length - 1) {
							result = false;
							break;
						}
					}

					i++;
				}
			}
		}

		return result;
	}

}
