/*
 * Maps theme and view attribute names to the int ids that Android's styled-attribute lookups take;
 * the class has constants only, with no methods or state. Every value has 0x7f01 in its top 16
 * bits, which in Android's packed id layout is package byte 0x7f and type byte 0x01, so only the
 * low 16 bits tell entries apart. Fields are listed by name, but the ids follow a different order.
 * javac inlines static final int constants into the classes that read them, so a changed value
 * reaches only code compiled afterwards, and it must match the app's packaged resource table.
 */
package com.telsarix.v3mobilesecurity;

/** Attribute resource ids. */
public final class AttrResources {

  /**
   * Entry 0x3b. The actionBar* ids all lie between 0x30 and 0x3c but are shuffled against name
   * order; for example, actionBarPopupTheme two lines down is 0x35.
   */
  public static final int actionBarDivider = 0x7f01003b;

  public static final int actionBarItemBackground = 0x7f01003c;

  public static final int actionBarPopupTheme = 0x7f010035;

  public static final int actionBarSize = 0x7f01003a;

  public static final int actionBarSplitStyle = 0x7f010037;

  public static final int actionBarStyle = 0x7f010036;

  public static final int actionBarTabBarStyle = 0x7f010031;

  public static final int actionBarTabStyle = 0x7f010030;

  public static final int actionBarTabTextStyle = 0x7f010032;

  public static final int actionBarTheme = 0x7f010038;

  public static final int actionBarWidgetTheme = 0x7f010039;

  public static final int actionButtonStyle = 0x7f010055;

  public static final int actionDropDownStyle = 0x7f010051;

  public static final int actionLayout = 0x7f0100b3;

  public static final int actionMenuTextAppearance = 0x7f01003d;

  public static final int actionMenuTextColor = 0x7f01003e;

  /**
   * The actionMode* ids form one unbroken run of thirteen entries, from actionModeStyle at 0x3f to
   * actionModePopupWindowStyle at 0x4b, with no other name between them.
   */
  public static final int actionModeBackground = 0x7f010041;

  public static final int actionModeCloseButtonStyle = 0x7f010040;

  public static final int actionModeCloseDrawable = 0x7f010043;

  /**
   * Copy sorts before Cut by name but takes the later id, 0x45 against 0x44, so listing order and
   * id order swap here.
   */
  public static final int actionModeCopyDrawable = 0x7f010045;

  public static final int actionModeCutDrawable = 0x7f010044;

  public static final int actionModeFindDrawable = 0x7f010049;

  public static final int actionModePasteDrawable = 0x7f010046;

  public static final int actionModePopupWindowStyle = 0x7f01004b;

  public static final int actionModeSelectAllDrawable = 0x7f010047;

  public static final int actionModeShareDrawable = 0x7f010048;

  public static final int actionModeSplitBackground = 0x7f010042;

  public static final int actionModeStyle = 0x7f01003f;

  public static final int actionModeWebSearchDrawable = 0x7f01004a;

  /**
   * Entry 0x33 sits inside the actionBar* block, between actionBarTabTextStyle at 0x32 and
   * actionOverflowMenuStyle at 0x34.
   */
  public static final int actionOverflowButtonStyle = 0x7f010033;

  public static final int actionOverflowMenuStyle = 0x7f010034;

  public static final int actionProviderClass = 0x7f0100b5;

  public static final int actionViewClass = 0x7f0100b4;

  public static final int activityChooserViewStyle = 0x7f01005d;

  /**
   * alertDialogStyle (0x7f) through alertDialogTheme (0x82) are consecutive.
   * textColorAlertDialogListItem follows at 0x83, then the positive, negative and neutral button
   * bar styles at 0x84 to 0x86.
   */
  public static final int alertDialogButtonGroupStyle = 0x7f010080;

  public static final int alertDialogCenterButtons = 0x7f010081;

  public static final int alertDialogStyle = 0x7f01007f;

  public static final int alertDialogTheme = 0x7f010082;

  public static final int allowStacking = 0x7f010094;

  /**
   * Entries 0xa4 through 0xab hold color, spinBars, drawableSize, gapBetweenBars, arrowHeadLength,
   * arrowShaftLength, barLength and thickness, in that id order. drawerArrowStyle sits apart at
   * entry 0.
   */
  public static final int arrowHeadLength = 0x7f0100a8;

  public static final int arrowShaftLength = 0x7f0100a9;

  public static final int assetName = 0x7f0100ce;

  public static final int autoCompleteTextViewStyle = 0x7f010087;

  /**
   * Entry 0x0c. backgroundTint is 0x7f0100ec, which differs from this id by a single hex digit, so
   * a one-character slip when copying the value silently picks the other attribute.
   */
  public static final int background = 0x7f01000c;

  public static final int backgroundSplit = 0x7f01000e;

  public static final int backgroundStacked = 0x7f01000d;

  public static final int backgroundTint = 0x7f0100ec;

  public static final int backgroundTintMode = 0x7f0100ed;

  public static final int barLength = 0x7f0100aa;

  public static final int borderlessButtonStyle = 0x7f01005a;

  public static final int buttonBarButtonStyle = 0x7f010057;

  public static final int buttonBarNegativeButtonStyle = 0x7f010085;

  public static final int buttonBarNeutralButtonStyle = 0x7f010086;

  public static final int buttonBarPositiveButtonStyle = 0x7f010084;

  public static final int buttonBarStyle = 0x7f010056;

  public static final int buttonPanelSideLayout = 0x7f01001f;

  public static final int buttonSize = 0x7f0100ca;

  public static final int buttonStyle = 0x7f010088;

  public static final int buttonStyleSmall = 0x7f010089;

  public static final int buttonTint = 0x7f0100a2;

  public static final int buttonTintMode = 0x7f0100a3;

  /**
   * The card* and contentPadding* ids run unbroken from 0x95 to 0x9f. cardUseCompatPadding (0x99)
   * comes before cardPreventCornerOverlap (0x9a), the reverse of their name order.
   */
  public static final int cardBackgroundColor = 0x7f010095;

  public static final int cardCornerRadius = 0x7f010096;

  public static final int cardElevation = 0x7f010097;

  public static final int cardMaxElevation = 0x7f010098;

  public static final int cardPreventCornerOverlap = 0x7f01009a;

  public static final int cardUseCompatPadding = 0x7f010099;

  public static final int checkboxStyle = 0x7f01008a;

  public static final int checkedTextViewStyle = 0x7f01008b;

  public static final int circleCrop = 0x7f0100b1;

  public static final int closeIcon = 0x7f0100c1;

  public static final int closeItemLayout = 0x7f01001c;

  public static final int collapseContentDescription = 0x7f0100e3;

  public static final int collapseIcon = 0x7f0100e2;

  /**
   * This bare name is entry 0xa4, the first of the 0xa4 to 0xab block with spinBars and thickness.
   * It is not part of the colorPrimary group at 0x76 to 0x7d.
   */
  public static final int color = 0x7f0100a4;

  public static final int colorAccent = 0x7f010078;

  public static final int colorButtonNormal = 0x7f01007c;

  public static final int colorControlActivated = 0x7f01007a;

  public static final int colorControlHighlight = 0x7f01007b;

  public static final int colorControlNormal = 0x7f010079;

  /**
   * colorPrimary (0x76) and colorPrimaryDark (0x77) open a run through colorAccent, the three
   * colorControl* ids and colorButtonNormal, ending at colorSwitchThumbNormal (0x7d).
   * controlBackground follows at 0x7e.
   */
  public static final int colorPrimary = 0x7f010076;

  public static final int colorPrimaryDark = 0x7f010077;

  public static final int colorScheme = 0x7f0100cb;

  public static final int colorSwitchThumbNormal = 0x7f01007d;

  public static final int commitIcon = 0x7f0100c6;

  /**
   * The contentInset* ids span 0x16 to 0x19 in the order Start, End, Left, Right, so End (0x17)
   * comes before Left by id. Keep them apart from the contentPadding* ids at 0x9b to 0x9f.
   */
  public static final int contentInsetEnd = 0x7f010017;

  public static final int contentInsetLeft = 0x7f010018;

  public static final int contentInsetRight = 0x7f010019;

  public static final int contentInsetStart = 0x7f010016;

  public static final int contentPadding = 0x7f01009b;

  public static final int contentPaddingBottom = 0x7f01009f;

  public static final int contentPaddingLeft = 0x7f01009c;

  public static final int contentPaddingRight = 0x7f01009d;

  public static final int contentPaddingTop = 0x7f01009e;

  public static final int controlBackground = 0x7f01007e;

  public static final int customNavigationLayout = 0x7f01000f;

  public static final int defaultQueryHint = 0x7f0100c0;

  public static final int dialogPreferredPadding = 0x7f01004f;

  public static final int dialogTheme = 0x7f01004e;

  public static final int displayOptions = 0x7f010005;

  /**
   * Entry 0x0b. dividerHorizontal (0x5c), dividerVertical (0x5b) and dividerPadding (0xae) are
   * separate constants, so matching on the name prefix alone picks the wrong id.
   */
  public static final int divider = 0x7f01000b;

  public static final int dividerHorizontal = 0x7f01005c;

  public static final int dividerPadding = 0x7f0100ae;

  public static final int dividerVertical = 0x7f01005b;

  public static final int drawableSize = 0x7f0100a6;

  public static final int drawerArrowStyle = 0x7f010000;

  public static final int dropDownListViewStyle = 0x7f01006e;

  public static final int dropdownListPreferredItemHeight = 0x7f010052;

  public static final int editTextBackground = 0x7f010063;

  public static final int editTextColor = 0x7f010062;

  public static final int editTextStyle = 0x7f01008c;

  public static final int elevation = 0x7f01001a;

  public static final int expandActivityOverflowButtonDrawable = 0x7f01001e;

  public static final int gapBetweenBars = 0x7f0100a7;

  public static final int goIcon = 0x7f0100c2;

  /**
   * Entry 1, the lowest after drawerArrowStyle at 0. The ids 0x01 to 0x15 run height,
   * isLightTheme, title, navigationMode, displayOptions and onward, in an order unrelated to the
   * names.
   */
  public static final int height = 0x7f010001;

  public static final int hideOnContentScroll = 0x7f010015;

  public static final int homeAsUpIndicator = 0x7f010054;

  public static final int homeLayout = 0x7f010010;

  public static final int icon = 0x7f010009;

  public static final int iconImg = 0x7f0100a0;

  public static final int iconifiedByDefault = 0x7f0100be;

  public static final int imageAspectRatio = 0x7f0100b0;

  public static final int imageAspectRatioAdjust = 0x7f0100af;

  public static final int imageButtonStyle = 0x7f010064;

  public static final int indeterminateProgressStyle = 0x7f010012;

  public static final int initialActivityCount = 0x7f01001d;

  public static final int isLightTheme = 0x7f010002;

  public static final int itemPadding = 0x7f010014;

  public static final int itemTitle = 0x7f0100a1;

  /**
   * This bare name is entry 0xbd. It opens the block of query and icon ids that runs to
   * submitBackground at 0xc9; layoutManager is a different entry at 0xb9.
   */
  public static final int layout = 0x7f0100bd;

  /**
   * layoutManager, spanCount, reverseLayout and stackFromEnd take 0xb9 to 0xbc, in that order.
   */
  public static final int layoutManager = 0x7f0100b9;

  public static final int listChoiceBackgroundIndicator = 0x7f010075;

  public static final int listDividerAlertDialog = 0x7f010050;

  public static final int listItemLayout = 0x7f010023;

  public static final int listLayout = 0x7f010020;

  public static final int listPopupWindowStyle = 0x7f01006f;

  /**
   * The three item heights go plain 0x69, Small 0x6a, Large 0x6b, so Large and Small swap places
   * compared with their name order.
   */
  public static final int listPreferredItemHeight = 0x7f010069;

  public static final int listPreferredItemHeightLarge = 0x7f01006b;

  public static final int listPreferredItemHeightSmall = 0x7f01006a;

  public static final int listPreferredItemPaddingLeft = 0x7f01006c;

  public static final int listPreferredItemPaddingRight = 0x7f01006d;

  public static final int logo = 0x7f01000a;

  public static final int logoDescription = 0x7f0100e6;

  public static final int maxButtonHeight = 0x7f0100e1;

  public static final int measureWithLargestChild = 0x7f0100ac;

  public static final int multiChoiceItemLayout = 0x7f010021;

  public static final int navigationContentDescription = 0x7f0100e5;

  public static final int navigationIcon = 0x7f0100e4;

  public static final int navigationMode = 0x7f010004;

  public static final int overlapAnchor = 0x7f0100b7;

  /**
   * paddingStart (0xe9) is one below paddingEnd (0xea), the reverse of their listing order. Both
   * sit just under theme (0xeb), near the top of the range, which ends at 0xed.
   */
  public static final int paddingEnd = 0x7f0100ea;

  public static final int paddingStart = 0x7f0100e9;

  public static final int panEnabled = 0x7f0100cf;

  public static final int panelBackground = 0x7f010072;

  public static final int panelMenuListTheme = 0x7f010074;

  public static final int panelMenuListWidth = 0x7f010073;

  public static final int popupMenuStyle = 0x7f010060;

  public static final int popupTheme = 0x7f01001b;

  public static final int popupWindowStyle = 0x7f010061;

  public static final int preserveIconSpacing = 0x7f0100b6;

  public static final int progressBarPadding = 0x7f010013;

  public static final int progressBarStyle = 0x7f010011;

  public static final int queryBackground = 0x7f0100c8;

  public static final int queryHint = 0x7f0100bf;

  public static final int quickScaleEnabled = 0x7f0100d1;

  public static final int radioButtonStyle = 0x7f01008d;

  public static final int ratingBarStyle = 0x7f01008e;

  public static final int ratingBarStyleIndicator = 0x7f01008f;

  public static final int ratingBarStyleSmall = 0x7f010090;

  public static final int reverseLayout = 0x7f0100bb;

  public static final int scopeUris = 0x7f0100cc;

  public static final int searchHintIcon = 0x7f0100c4;

  public static final int searchIcon = 0x7f0100c3;

  public static final int searchViewStyle = 0x7f010068;

  public static final int seekBarStyle = 0x7f010091;

  public static final int selectableItemBackground = 0x7f010058;

  public static final int selectableItemBackgroundBorderless = 0x7f010059;

  /**
   * showAsAction, actionLayout, actionViewClass and actionProviderClass are consecutive at 0xb2 to
   * 0xb5, although they are listed far apart.
   */
  public static final int showAsAction = 0x7f0100b2;

  public static final int showDividers = 0x7f0100ad;

  public static final int showText = 0x7f0100d9;

  public static final int singleChoiceItemLayout = 0x7f010022;

  public static final int spanCount = 0x7f0100ba;

  public static final int spinBars = 0x7f0100a5;

  public static final int spinnerDropDownItemStyle = 0x7f010053;

  public static final int spinnerStyle = 0x7f010092;

  public static final int splitTrack = 0x7f0100d8;

  public static final int src = 0x7f0100cd;

  public static final int srcCompat = 0x7f010024;

  public static final int stackFromEnd = 0x7f0100bc;

  public static final int state_above_anchor = 0x7f0100b8;

  public static final int submitBackground = 0x7f0100c9;

  public static final int subtitle = 0x7f010006;

  public static final int subtitleTextAppearance = 0x7f0100db;

  public static final int subtitleTextColor = 0x7f0100e8;

  public static final int subtitleTextStyle = 0x7f010008;

  public static final int suggestionRowLayout = 0x7f0100c7;

  /**
   * Entries 0xd3 to 0xd9 run track, thumbTextPadding, switchTextAppearance, switchMinWidth,
   * switchPadding, splitTrack and showText, in that order.
   */
  public static final int switchMinWidth = 0x7f0100d6;

  public static final int switchPadding = 0x7f0100d7;

  public static final int switchStyle = 0x7f010093;

  public static final int switchTextAppearance = 0x7f0100d5;

  public static final int textAllCaps = 0x7f010025;

  public static final int textAppearanceLargePopupMenu = 0x7f01004c;

  public static final int textAppearanceListItem = 0x7f010070;

  public static final int textAppearanceListItemSmall = 0x7f010071;

  public static final int textAppearanceSearchResultSubtitle = 0x7f010066;

  public static final int textAppearanceSearchResultTitle = 0x7f010065;

  public static final int textAppearanceSmallPopupMenu = 0x7f01004d;

  public static final int textColorAlertDialogListItem = 0x7f010083;

  public static final int textColorSearchUrl = 0x7f010067;

  /**
   * Entry 0xeb. popupTheme (0x1b), actionBarTheme (0x38) and the other *Theme names are distinct
   * ids, so match the full name.
   */
  public static final int theme = 0x7f0100eb;

  public static final int thickness = 0x7f0100ab;

  public static final int thumbTextPadding = 0x7f0100d4;

  public static final int tileBackgroundColor = 0x7f0100d2;

  public static final int title = 0x7f010003;

  /**
   * titleMargins at 0xdc is followed by Start 0xdd, End 0xde, Top 0xdf and Bottom 0xe0. Bottom
   * therefore has the highest id of the five, although it sorts first.
   */
  public static final int titleMarginBottom = 0x7f0100e0;

  public static final int titleMarginEnd = 0x7f0100de;

  public static final int titleMarginStart = 0x7f0100dd;

  public static final int titleMarginTop = 0x7f0100df;

  public static final int titleMargins = 0x7f0100dc;

  public static final int titleTextAppearance = 0x7f0100da;

  /**
   * titleTextColor (0xe7) and subtitleTextColor (0xe8) are adjacent. titleTextStyle (0x07) and
   * titleTextAppearance (0xda) are separate entries that lie elsewhere.
   */
  public static final int titleTextColor = 0x7f0100e7;

  public static final int titleTextStyle = 0x7f010007;

  public static final int toolbarNavigationButtonStyle = 0x7f01005f;

  public static final int toolbarStyle = 0x7f01005e;

  public static final int track = 0x7f0100d3;

  public static final int voiceIcon = 0x7f0100c5;

  /**
   * The ten window* ids fill 0x26 to 0x2f with no gap. windowActionBar comes first and
   * windowNoTitle is next at 0x27, although NoTitle is listed last.
   */
  public static final int windowActionBar = 0x7f010026;

  public static final int windowActionBarOverlay = 0x7f010028;

  public static final int windowActionModeOverlay = 0x7f010029;

  public static final int windowFixedHeightMajor = 0x7f01002d;

  public static final int windowFixedHeightMinor = 0x7f01002b;

  /**
   * Among the four fixed sizes, the id order is WidthMajor 0x2a, HeightMinor 0x2b, WidthMinor
   * 0x2c, HeightMajor 0x2d. This follows neither the name order nor a width and height split.
   */
  public static final int windowFixedWidthMajor = 0x7f01002a;

  public static final int windowFixedWidthMinor = 0x7f01002c;

  public static final int windowMinWidthMajor = 0x7f01002e;

  public static final int windowMinWidthMinor = 0x7f01002f;

  public static final int windowNoTitle = 0x7f010027;

  /**
   * src, assetName, panEnabled, zoomEnabled, quickScaleEnabled and tileBackgroundColor take 0xcd
   * to 0xd2, in that order, so zoomEnabled, though listed last, is 0xd0.
   */
  public static final int zoomEnabled = 0x7f0100d0;
}
