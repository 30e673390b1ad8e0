package caltetec.android.main;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class World
{
	static public Vector composeInfoList;
	//--------------------------------------------------------------------------------
	static public int		playerID	= 0;
	static public int		pv;

	//--------------------------------------------------------------------------------


	static public Player myPlayer = null;

	//--------------------------------------------------------------------------------
	static public String	asno					= "";
	static public String	cp						= "29027";
	static public String	smsc					= "";

	static public String androidimsi = "";
	static public String androidiccid = "";
	static public String androidimei = "";
	static public String andinfo = "";
	static public String Mac = "";
	static public int Simulator = 0;
	static public String androidua = "";
	static public String handset = "android";
	/**
	 * Operation codes are 1, 2 and 4, sent as the op parameter of request r=115.
	 */
	public static int LAKOO_OP_BIND_MAIL = 1;
	public static int LAKOO_OP_BIND_IMEI = 2;
	public static int  LAKOO_OP_UNBIND=4;
	public static int LANG=0;
	

	//--------------------------------------------------------------------------------

	//--------------------------------------------------------------------------------
		return req;
	}

	//--------------------------------------------------------------------------------
			}
		}
		catch (Exception ex)
		{

	//--------------------------------------------------------------------------------
	static public String responseGetBBSAddr(byte[] buff)
	{
		String result = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		try
		{
			dis.readByte();
			// A negative status gives null. Otherwise an int is skipped before the text.
			byte status = dis.readByte();
			if (status >= 0)
			{
				dis.readInt();
				result = dis.readUTF();
			}
		}
		catch (Exception ex)
		{

		}
		return result;
	}

	static public int responseSendBindMail(byte[] buff, StringBuffer msg)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		int nRet = -1;
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			// The message text is read for every status, success or failure.
			String errorMsg = dis.readUTF();
			msg.append(errorMsg);
		}
		catch (Exception ex)
		{
			nRet = -1;
		}
		return nRet;
	}
	static public int responseSendBindImeiMail(byte[] buff, StringBuffer msg)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		int nRet = -1;
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			String errorMsg = dis.readUTF();
			msg.append(errorMsg);
		}
		catch (Exception ex)
		{
			nRet = -1;
		}
		return nRet;
	}
	

	static public String requestSendUnBindImeiMail(String email){
		String mail = email;
		String aimei = androidimei;
		String amac = Mac;
		// The identifiers are encrypted before concatenation. The AES suffix is appended last, to
		// the whole request.
		if (Common.IS_USING_AES_ENCODE)
		{
			aimei = Common.doAES128Encrypt(aimei);
			amac = Common.doAES128Encrypt(amac);
			mail = Common.doAES128Encrypt(mail);
		}
		String req = "r=115";
		req +="&op="+LAKOO_OP_UNBIND+"&email="+mail+"&imei="+aimei+"&mac="+amac;
		req +="&hs="+handset+"&dn=";
		if(Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}
		
		return req;
	}
	static public String requestSendBindImeiMail(String email){
		String mail = email;
		String aimei = androidimei;
		String amac = Mac;
		if (Common.IS_USING_AES_ENCODE)
		{
			aimei = Common.doAES128Encrypt(aimei);
			amac = Common.doAES128Encrypt(amac);
			mail = Common.doAES128Encrypt(mail);
		}
		String req = "r=115";
		req +="&op="+ LAKOO_OP_BIND_IMEI+"&email="+mail+"&imei="+aimei+"&mac="+amac;
		req +="&hs="+handset+"&dn=";
		if(Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}
		return req;
	}
	
		static public String requestSendBindMail(String email){
			String mail = email;
			String aimei = androidimei;
			String aimsi = androidimsi;
			if (Common.IS_USING_AES_ENCODE)
			{
				aimei = Common.doAES128Encrypt(aimei);
				aimsi = Common.doAES128Encrypt(aimsi);
				mail = Common.doAES128Encrypt(mail);
			}
			String req = "r=115";
			req +="&op="+LAKOO_OP_BIND_MAIL+"&key="+Common.key+"&email="+mail+"&imei="+aimei+"&imsi="+aimsi;
			req +="&hs="+handset+"&dn=";
			if(Common.IS_USING_AES_ENCODE) {
				req = Common.doAppendAESSuffixOnRequestString(req);
			}
			return req;
		}

}
