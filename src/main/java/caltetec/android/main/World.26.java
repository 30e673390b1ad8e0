package caltetec.android.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import caltetec.android.map.Map;
import caltetec.android.view.MMO2LayOut;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageTableMix;
import caltetec.android.view.MessageView;
import caltetec.android.view.PointerData;

public class World {
	public static boolean hasNewBageItem = false;
	public static boolean isShow_Review = false;
	public static String review_tips = "";
	public static boolean isSmallWindows = false;
	public static Mail[] tempMail = null;// 存放签到邮件
	public static String[] review_level;// 弹出评论提示的等级
	public static int loginTimes;
	public static boolean isReviewTap = false;
	/** 签到 **/
	public static String requestSNSShare(int type) {
		String url = "r=122&pid=" + ((Player) myPlayer).id + "&type=" + type;
		return url;
	}

	public static String requestSNSShare(int type, int day) {
		String url = "r=122&pid=" + ((Player) myPlayer).id + "&type=" + type + "&day=" + day;
		return url;
	}

	/**
	 * Always returns 0. A read error is only printed, and then the review flags are left as they
	 * were.
	 */
	public static int responseSNSShare(byte[] data) {
		if (data != null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			try {
				// Skips a byte and a short before the share type.
				dis.readByte();
				dis.readShort();
				short type = dis.readShort();
				Uri uri = null;
				switch (type) {
				case 0:
					uri = Uri.parse("http://www.facebook.com/example.game");
					break;
				case 1:
					uri = Uri.parse("http://twitter.com/ExampleGame");
					break;
				case 3:
					uri = Uri.parse("http://e.weibo.com/examplegames");
					break;
				case 4:
					uri = Uri.parse("http://t.qq.com/examplegames");
					break;
				case 7:
					uri = Uri.parse("market://details?id=com.example.game");
					break;
				case 10:
					PlayerBag bag = ((Player) myPlayer).bag;
					// Login_day_Record counts from 1 and tempMail is indexed from 0, so day 3
					// reads tempMail[2].
					int day = MessageView.Login_day_Record - 1;
					// 超出累计登录天数就不让领取
					if (day <= loginTimes) {
						// 增加物品
						Item itemRef = tempMail[day].newItem;
						if (itemRef == null) {
							itemRef = Item.createFakeItem(itemRef.id);
						}
						bag.addItem(itemRef, itemRef.quantity);
						hasNewBageItem = true;
						// 添加签到附带的货币
						if (tempMail[day].attachMoney1 > 0) {
							((Player) myPlayer).addValue((byte) 15, tempMail[day].attachMoney1);
						}
						if (tempMail[day].attachMoney2 > 0) {
							((Player) myPlayer).addValue((byte) 16, tempMail[day].attachMoney2);
						}
						if (tempMail[day].attachMoney3 > 0) {
							((Player) myPlayer).addValue((byte) 17, tempMail[day].attachMoney3);
						}
						MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.GET_REWARD_TIPS_03, Integer.valueOf(MessageView.Login_day_Record)), false);
					}
					break;
				default:
					break;
				}
				// Only type 10 is handled in app. Every other type opens uri with ACTION_VIEW.
				if (type != 10) {
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					MainActivity.mainActivity.startActivity(it);
				}
				
				isReviewTap = false;
				isShow_Review = false;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void showReviewTap(Context context) {
		try {
			int lv = ((Player) myPlayer).level;
			// Levels are compared as decimal strings, so entries in review_level must match
			// exactly, such as "10".
			String level = "" + lv;
			for (int i = 0; i < review_level.length; i++) {
				if (review_level[i].equals(level.trim())) {
					isReviewTap = true;
					String[] menu = { AndroidText.TEXT_CONTINUE };
					String text = review_tips;
					MessageTableMix ReviewLayout = MessageTableMix.getNormalView(context, (short) 269, AndroidText.TEXT_PLEASE_CHOICE,
							text, 0, menu);
					isShow_Review = false;
					isSmallWindows = true;
					if (ReviewLayout != null) {
						Message m1 = MainView.addHandler.obtainMessage(38, ReviewLayout);
						ReviewLayout.setListener(MainActivity.mainView);
						MainView.addHandler.sendMessage(m1);
					}
				}
			}

		} catch (Exception e) {
		}
	}
}
