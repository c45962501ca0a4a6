package cn.brirovia.SSM.international;

public class GetDrawables {
/**
 * Icons 1 to 7 each map to a widget image, and any other value falls back to the icon 1 image.
 */
public int getDrawableId(int iconId) {
	int drawableId;
	switch (iconId) {
	case 1:
		drawableId = R.drawable.widget02;
		break;
	case 2:
		drawableId = R.drawable.widget05;
		break;
	case 3:
		drawableId = R.drawable.widget03;
		break;
	case 4:
		drawableId = R.drawable.widget04;
		break;
	case 5:
		drawableId = R.drawable.widget_time1;
		break;
	case 6:
		drawableId = R.drawable.widget06;
		break;
	case 7:
		drawableId = R.drawable.widget01;
		break;

	default:
		drawableId = R.drawable.widget02;
		break;
	}
	return drawableId;
}

/**
 * Pressed-state image for the same icon; keep its cases paired with getDrawableId so each icon's
 * normal and pressed images match.
 */
public int getPressDrawable(int iconId){
	int drawableId;
	switch (iconId) {
	case 1:
		drawableId = R.drawable.widget09;
		break;
	case 2:
		drawableId = R.drawable.widget12;
		break;
	case 3:
		drawableId = R.drawable.widget10;
		break;
	case 4:
		drawableId = R.drawable.widget11;
		break;
	case 5:
		drawableId = R.drawable.widget_time;
		break;
	case 6:
		drawableId = R.drawable.widget_13;
		break;
	case 7:
		drawableId = R.drawable.widget08;
		break;

	default:
		drawableId = R.drawable.widget09;
		break;
	}
	return drawableId;
}
}
