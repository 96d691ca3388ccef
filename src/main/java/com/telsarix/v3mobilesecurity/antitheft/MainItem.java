/*
 * Row data for the main anti-theft list: a title and optional button text. Null button text makes
 * the adapter show an arrow image instead of a text button.
 */
package com.telsarix.v3mobilesecurity.antitheft;

class MainItem
{
    final ATMainActivity activity;
    String title;
    String buttonText;

    public MainItem(ATMainActivity atmain, String tTitle)
    {
            activity = atmain;

            title = tTitle;
            buttonText = null;
    }

    public MainItem(ATMainActivity atmain, String tTitle, String btnTitle)
    {
            activity = atmain;
            title = tTitle;
            buttonText = btnTitle;
    }
}
