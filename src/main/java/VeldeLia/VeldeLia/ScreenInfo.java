/*
 * Screen size lives in static fields, while the fitted text size sits in one lazily created
 * instance that setTextSize fills and getTextSize reads.
 */
package VeldeLia.VeldeLia;

/**
 * Screen size and the text size fitted to the screen width in Change8ToPlus7Activity.onCreate.
 * Other screens scale their text and buttons from it.
 */
public class ScreenInfo {
	public static ScreenInfo instance=null;
	public static int screenWidth;
	public static int screenHeight;
	private float textSize;

	public static ScreenInfo getInstance(){
		if (instance==null){
			instance=new ScreenInfo();
		}
		return instance;
	}

	public void setTextSize(float mTextSize){
		textSize=mTextSize;
	}

	public float getTextSize(){
		return textSize;
	}
}
