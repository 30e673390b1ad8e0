package caltetec.android.main;

/** One game server of the login reply's server list. */
public class ServerInfo {

	public byte serverID;
	public String serverName;
	public String httpUrl;
	public String tcpUrl;
	public byte serverLoad;
}
