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


	

	

}
