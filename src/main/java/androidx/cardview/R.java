package androidx.cardview;

public final class R
{
  private R()
  {
  }

  public static final class attr
  {
    public static final int cardBackgroundColor = 2130903167;
    public static final int cardCornerRadius = 2130903168;
    public static final int cardElevation = 2130903169;
    public static final int cardMaxElevation = 2130903172;
    public static final int cardPreventCornerOverlap = 2130903173;
    public static final int cardUseCompatPadding = 2130903176;
    public static final int cardViewStyle = 2130903177;
    public static final int contentPadding = 2130903272;
    public static final int contentPaddingBottom = 2130903273;
    public static final int contentPaddingLeft = 2130903274;
    public static final int contentPaddingRight = 2130903275;
    public static final int contentPaddingTop = 2130903276;

    private attr()
    {
    }
  }

  public static final class color
  {
    public static final int cardview_dark_background = 2131034159;
    public static final int cardview_light_background = 2131034160;
    public static final int cardview_shadow_end_color = 2131034161;
    public static final int cardview_shadow_start_color = 2131034162;

    private color()
    {
    }
  }

  public static final class dimen
  {
    public static final int cardview_compat_inset_shadow = 2131099739;
    public static final int cardview_default_elevation = 2131099740;
    public static final int cardview_default_radius = 2131099741;

    private dimen()
    {
    }
  }

  public static final class style
  {
    public static final int Base_CardView = 2131755026;
    public static final int CardView = 2131755240;
    public static final int CardView_Dark = 2131755241;
    public static final int CardView_Light = 2131755242;

    private style()
    {
    }
  }

  public static final class styleable
  {
    public static final int[] CardView;
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 6;
    public static final int CardView_cardUseCompatPadding = 7;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 9;
    public static final int CardView_contentPaddingLeft = 10;
    public static final int CardView_contentPaddingRight = 11;
    public static final int CardView_contentPaddingTop = 12;

    static
    {
      int[] attrs = new int[13];
      attrs[0] = 16843071;
      attrs[1] = 16843072;
      attrs[2] = 2130903167;
      attrs[3] = 2130903168;
      attrs[4] = 2130903169;
      attrs[5] = 2130903172;
      attrs[6] = 2130903173;
      attrs[7] = 2130903176;
      attrs[8] = 2130903272;
      attrs[9] = 2130903273;
      attrs[10] = 2130903274;
      attrs[11] = 2130903275;
      attrs[12] = 2130903276;
      CardView = attrs;
    }

    private styleable()
    {
    }
  }
}
