package mm.purchasesdk.core.dialog;

import android.graphics.Color;

public class ThemeColors {
	public String messageColorText;
	public String titleColorText;

	public String buttonColorText;

	public int lightColor;

	public int darkColor;

	// One product row: a grey label followed by its black value.
	public String label;
	public int labelColor;
	public String value;
	public int valueColor;
	
	public ThemeColors(){
		// Opaque grey 129,129,129, equal to the 0xff818181 text color used by ResultDialog.
		lightColor = Color.argb(255, 129, 129, 129);
		darkColor = Color.BLACK;
		labelColor = lightColor;
		valueColor = darkColor;
	}
}
