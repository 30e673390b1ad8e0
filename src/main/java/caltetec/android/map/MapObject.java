/*
 * Holds one drawable map item, either a tile cut from an image or a building's sprite. Each
 * factory method sets a draw anchor and a bounding rectangle in unscaled map units. draw
 * multiplies that rectangle by SCREEN_WIDTH / 320 after adding the dx, dy offset, and skips
 * anything that lies outside the screen. It then draws the tile strip or the sprite. For
 * buildings, updateBuildingMessage reads the sprite's current frame, so the rectangle matches the
 * frame as it was when last called.
 */
package caltetec.android.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import caltetec.android.main.Common;
import caltetec.android.main.Image;
import caltetec.android.main.ViewDraw;

public class MapObject {
	final static public byte TYPE_TILESET = 0;
 	final static public byte TYPE_BUILDING = 1;

 	short drawX;
 	short drawY;
	byte type = TYPE_TILESET;
	short tileIndex;
	short tileImageWidth;
	int translateType;
	byte translatebaseType;
	Image img;
	public Building building;
	short rectangleX;
	short rectangleY;
	short rectangleWidth;
	short rectangleHeight;
	short rectageCrossHeight;

	public void setRectangle( int x , int y, int width, int height){
		rectangleX = (short)x;
		rectangleY = (short)y;
		rectangleWidth = (short)width;
		rectangleHeight = (short)height;
	}

	/**
	 * innerx, innery and width count 24-pixel blocks. For example, innerx 2, innery 3, width 1 and
	 * an image 48 high give drawX 48 and drawY 96, and a rectangle at (48, 48) sized 24 by 48.
	 */
	public static MapObject createTileSetObject( Image img , int innerx , int innery,
			int indexTileId , int width , byte translateBase ){
		if ( img == null){ return null;}
		MapObject mo = new MapObject();
		mo.type = TYPE_TILESET;
		// The raw base is kept as well, because draw tests translatebaseType == 1 to shift the
		// source column.
		mo.translateType = ViewDraw.getTranslate( translateBase  );
		mo.img = img;
		mo.translatebaseType = translateBase;
		mo.tileIndex = (short)indexTileId;
		mo.tileImageWidth = (short)(width * 24);

		mo.drawX = (short)(innerx * 24);
		mo.drawY = (short)(innery * 24);
		// tiles are anchored at the bottom edge of their block
		mo.drawY += 24;
		mo.setRectangle( mo.drawX , mo.drawY - img.getHeight() ,
				mo.tileImageWidth , img.getHeight() );
		return mo;
	}

	public static MapObject createBuildingObject( Building bd ){
		if ( bd == null){ return null;}
		MapObject mo = new MapObject();
		mo.type = TYPE_BUILDING;
		mo.building = bd;
		// Building coordinates are used as they are, without the block multiplication applied to
		// tiles.
		mo.drawX = bd.px;
		mo.drawY = bd.py;

		mo.updateBuildingMessage();

		return mo;
	}

	/**
	 * If the building, sprite, animation or frame rectangle is null, this returns and the
	 * rectangle keeps its earlier values, which are zero on a new object.
	 */
	public void updateBuildingMessage(){
		if ( building == null ){ return ; }
		if ( this.building.sprite == null ){ return ; }
		if ( this.building.sprite.getCurAnimation() == null ){ return ; }
		short[] rec =  this.building.sprite.getFrameRectangle();
		if ( rec == null ){ return ; }
		// The +12 and +24 offsets are the same ones draw adds to the sprite origin, so the culling
		// box lines up with the drawn frame.
		this.setRectangle(
				drawX + rec[0]  + 12  ,
				drawY + rec[1] + 24 ,
				rec[2], rec[3] );
		// A negative frame top, such as -40, gives 40. A frame that starts below the anchor is
		// clamped to 0.
		rectageCrossHeight = (short)(
				0 - rec[1] );
		if ( rectageCrossHeight <0 ){ rectageCrossHeight =0 ; }
	}


	/**
	 * Returns true only when something was actually drawn.
	 */
	public boolean draw(  Canvas canvas , int imageX , int dx , int dy, Paint pt  ){
		if ( Common.isColliding(
				(rectangleX + dx ) * (ViewDraw.SCREEN_WIDTH / 320),
				(rectangleY + dy ) * (ViewDraw.SCREEN_WIDTH / 320),
				(rectangleWidth ) * (ViewDraw.SCREEN_WIDTH / 320),
				(rectangleHeight ) * (ViewDraw.SCREEN_WIDTH / 320),
				0,0,ViewDraw.SCREEN_WIDTH,ViewDraw.SCREEN_HEIGHT)== false ){
			return false;
		}

		if ( type == TYPE_TILESET ){
		 	int sourceX = imageX;
		 	// Example: a two-block tile has tileImageWidth 48, so sourceX moves back by 24.
		 	if ( this.translatebaseType == 1 ){
		 		sourceX += 24 - this.tileImageWidth;
		 	}
		 	ViewDraw.drawTranslateImage( canvas,
					this.img , this.translateType ,
					sourceX , 0 ,
					tileImageWidth , this.img.getHeight() ,
					this.drawX + dx , this.drawY + dy - this.img.getHeight() ,
					(ViewDraw.SCREEN_WIDTH / 320) );
		}else{
			if ( building.sprite == null ){
				return false;
			}
			// Hidden or missing sprites count as not drawn.
			if ( building.sprite.isSpriteVisible() == false){ return false; }
			building.sprite.draw( canvas , this.drawX + 12 + dx, this.drawY + 24 + dy , pt  );
		}
		return true;
	}





}
