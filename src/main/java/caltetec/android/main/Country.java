package caltetec.android.main;

import java.util.Vector;

/**
 * A country that players found and fight for: what the country list (r=84), its information,
 * buildings and notices (r=83) and a world war's list of countries (r=27) tell of it.
 */
public class Country {

	public int countryId, intValue, honorPt, money1, money2, money3, wood, iron, rock, winCount, loseCount;
	public int enterFee1, enterFee2, enterFee3, population, warID, enemyCountryID, warStartTime, warReqMoney1,
			warReqMoney2;
	public byte race, level, taxRate, warSide, isAccept, isJoin;
	public short nationPower;
	public long protectEndTime;
	public String countryName, king, knight1, knight2, knight3, knight4, knight5, creatorName, enemyName, warServer;
	/** Its buildings, int[4] each, and their guards, int[11] each (parseBuildingInfo). */
	public Vector buildList, buildModelList;
	/** Its five notices. */
	public String[] affiche = new String[5];

	public void setAffiche(int index, String text) {
		affiche[index] = text;
	}
}
