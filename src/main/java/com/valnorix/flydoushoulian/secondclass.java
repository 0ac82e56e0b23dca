/*
 * Shows one article picked in the grid: its title in a text view and its page in a WebView with
 * JavaScript on. The title and URL arrive as the posttitle and posthref extras set by
 * FlydoushoulianActivity. The options menu mirrors the list screen, and item 2 finishes this
 * activity.
 */
package com.valnorix.flydoushoulian;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

public class secondclass extends Activity {
	WebView webfat;
	TextView txtfat;
	@Override
	public boolean onCreateOptionsMenu(final Menu m) {
		m.add(0, 0, 0, "帮助").setIcon(R.drawable.help);
		m.add(0, 1, 0, "关于").setIcon(R.drawable.about);
		m.add(0, 2, 0, "返回").setIcon(R.drawable.back);
		return super.onCreateOptionsMenu(m);
 }
	 
	@Override
	public boolean onOptionsItemSelected(final MenuItem i) {
		switch (i.getItemId()) {
		case 0:
			Toast.makeText(this, "该页面为旅游攻略操作页面！",
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, "该应用在完善中，希望大家提出宝贵建议！QQ：10000001",
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(i);
	}
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secondxmlfill);
        // getExtras returns null when the intent carries no extras, so this screen has to be
        // started with both extras set.
        Bundle bun=getIntent().getExtras();
        String strtitle=bun.getString("posttitle");
        String strhref=bun.getString("posthref");
        txtfat=(TextView) findViewById(R.id.txtfat);
        txtfat.setText(strtitle);
        webfat=(WebView) findViewById(R.id.webfat);
        webfat.getSettings().setJavaScriptEnabled(true);//运行WebView支持JavaScript脚本
        webfat.loadUrl(strhref);
        webfat.setWebViewClient(new HelloWebViewClient());//使用WebView加载显示url
        }
private class HelloWebViewClient extends WebViewClient {   
    @Override   
    public boolean shouldOverrideUrlLoading(WebView view, String url) {   
        view.loadUrl(url);   
        return true;   
    }   
}
}
