/*
 * Shows a grid of articles read from one of three tag listing pages, and lets the user page
 * through them, open one in a second screen, or share its title and link. The three tag buttons
 * and the next link clear the shared lists list, listhref and listtitle, then call jiexi. jiexi
 * fetches and parses the page on a worker thread and hands the results to the main thread through
 * a Handler. The adapter reads list for each cell, and a grid tap indexes the two string lists to
 * start secondclass with the title and link as extras.
 */
package com.valnorix.flydoushoulian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yeahyoo.psj.SuggestManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FlydoushoulianActivity extends Activity {
	String strhref;
	List<String> listhref;
	List<String> listtitle;
	TextView txtnext;
	GridView gridzt;
    TextView txtname;
    String strtitle;
    String href;
    /**
     * The Handler of the most recent jiexi call; replacing it is what makes messages from earlier
     * loads be ignored.
     */
    Handler handler;
    Thread thread;
    String strimg;
    String strfirst;
    Button btnsl;
    Button btnmb;
    Button btnmm;
    Document doc = null;
    /**
     * Progress dialog of the latest load; the current handler dismisses whatever this field holds
     * when its message arrives.
     */
    private ProgressDialog dialog;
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
				Toast.makeText(this, "点击图片，查看对应页面,点击分享，可以把喜欢的内容用微博或短信等方式分享给好友！",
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
    
    HashMap<String, Object> map = null;
    /**
     * One map per grid cell with keys icon, title and href; the adapter draws cells from it and
     * the share button reads title and href from it.
     */
    List<HashMap<String, Object>> list;
    SimpleAdapter adapter;
    Bitmap bitmap = null;
    /**
     * Offset for the next page request. The first page is fetched without one, so the first tap on
     * the next link asks for pn=12 and leaves row at 24, the second asks for pn=24, and so on.
     */
    int row=12;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A custom title must be requested before setContentView; the title layout is applied by
        // setFeatureInt only after the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebtn);
		SuggestManager.getManager().init(this);
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = cwjManager.getActiveNetworkInfo(); 
        // Without an active, available network only a warning toast is shown; loading still goes
        // ahead below.
        if ((info != null) && (info.isAvailable())){ 
		}
        else
        {
    		Toast.makeText(this, "网络未打开，如果进行下面操作程序将会自动终止！", Toast.LENGTH_SHORT).show();
        }
        // Base URL of the selected tag; each tag button sets it and the next link appends the page
        // offset to it.
        strfirst="http://jingyan.baidu.com/tag/1771";
        txtname=(TextView) findViewById(R.id.txtname);
        txtname.setText("瘦 脸 方 法");
        listhref=new ArrayList<String>();
        listtitle=new ArrayList<String>();
        gridzt=(GridView) findViewById(R.id.gridzt);
        txtnext=(TextView) findViewById(R.id.txtnext);
        btnsl=(Button) findViewById(R.id.btnsl);
        btnmb=(Button) findViewById(R.id.btnmb);
        btnmm=(Button) findViewById(R.id.btnmm);
        // The selected tag's button shows the next drawable and the other two show bg5, as in the
        // click listeners below.
        btnsl.setBackgroundResource(R.drawable.next);
        // The three tag listeners differ only in URL, label and highlighted button; each clears
        // all three lists before jiexi so grid positions stay aligned with listhref and listtitle.
        btnsl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					strfirst="http://jingyan.baidu.com/tag/1771";
			        txtname.setText("瘦 脸 方 法");
			        btnsl.setBackgroundResource(R.drawable.next);
			        btnmb.setBackgroundResource(R.drawable.bg5);
			        btnmm.setBackgroundResource(R.drawable.bg5);
			        list.clear();
			        listhref.clear();
			        listtitle.clear();
			        jiexi(strfirst);
			        // Resetting row after jiexi is harmless because jiexi takes its URL as an
			        // argument and does not read row.
			        row=12;
				}
				
			});
        btnmb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				strfirst="http://jingyan.baidu.com/tag/1249";
		        txtname.setText("美 白 方 法");
		        btnsl.setBackgroundResource(R.drawable.bg5);
		        btnmb.setBackgroundResource(R.drawable.next);
		        btnmm.setBackgroundResource(R.drawable.bg5);
		        list.clear();
		        listhref.clear();
		        listtitle.clear();
		        jiexi(strfirst);
		        row=12;
			}
			
		});
        btnmm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				strfirst="http://jingyan.baidu.com/tag/1189";
		        txtname.setText("面 膜 用 法");
		        btnsl.setBackgroundResource(R.drawable.bg5);
		        btnmb.setBackgroundResource(R.drawable.bg5);
		        btnmm.setBackgroundResource(R.drawable.next);
		        list.clear();
		        listhref.clear();
		        listtitle.clear();
		        jiexi(strfirst);
		        row=12;
			}
			
		});
        // list and adapter must exist before the first jiexi call, which notifies the adapter and
        // whose handler appends to list.
        list=new ArrayList<HashMap<String,Object>>();
        adapter=new SimpleAdapter(FlydoushoulianActivity.this);
        jiexi(strfirst);
        txtnext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
		        // The next page replaces the cells on screen rather than adding to them.
		        list.clear();
		        listhref.clear();
		        listtitle.clear();
				href=strfirst+"?pn="+String.valueOf(row);
		        row=row+12;
		        jiexi(href);
			}

        });
        gridzt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
                // The grid position indexes listtitle and listhref because all three lists are
                // appended in the same order.
                String posttitle=listtitle.get(position);
                String posthref=listhref.get(position);
                Intent thisintent=new Intent(FlydoushoulianActivity.this,secondclass.class);
                thisintent.putExtra("posttitle", posttitle);
                thisintent.putExtra("posthref", posthref);
                startActivityForResult(thisintent, 0);
			}
        	
        });
    }


      /**
       * Downloads the page and every thumbnail on a new thread, and collects one entry per article.
       * It then hands over to the main thread, which appends them to list, listhref and listtitle,
       * rebinds the grid and closes the progress dialog.
       */
      public void jiexi(final String url){
		// Only the worker writes these, and only the main thread reads them, once it is done.
		final List<HashMap<String, Object>> pagelist=new ArrayList<HashMap<String,Object>>();
		final List<String> pagehref=new ArrayList<String>();
		final List<String> pagetitle=new ArrayList<String>();
		// The caller has just cleared the lists, so the grid drops the cells it showed.
		adapter.notifyDataSetChanged();
		// A Handler built with no arguments uses the calling thread's looper, which is the main
		// thread here because jiexi runs from onCreate and click listeners.
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				// A load that a later tap replaced adds nothing.
				if (this != handler) {
					return;
				}
				// what 1 is sent only by the fetch failure path, what 0 only after a parsed page.
				if (msg.what == 1) {
					Toast.makeText(FlydoushoulianActivity.this, "加载失败，请检查网络！", Toast.LENGTH_SHORT).show();
				}
				list.addAll(pagelist);
				listhref.addAll(pagehref);
				listtitle.addAll(pagetitle);
				// Setting the adapter again makes the grid read list afresh.
				gridzt.setAdapter(adapter);
				dialog.dismiss();
				super.handleMessage(msg);
			}
		};
		// Captured so the worker posts to its own load's handler even after a later call has
		// replaced the field.
		final Handler pagehandler = handler;
		Runnable r=new Runnable() {
						
						@Override
						public void run() {
							  Document doc;
							  try {
								  // Jsoup waits up to 9000 ms; a failed connection or a timeout
								  // surfaces as the IOException below.
								  doc = Jsoup.connect(url).userAgent("Mozilla").timeout(9000).get();   
	                          } catch (IOException e) {   
	                            e.printStackTrace();
	                            // Nothing to parse: the grid is rebound with the cleared lists.
	                            pagehandler.obtainMessage(1, "").sendToTarget();
	                            return;
	                          }
							  
	                        // each <dl> of the list holds one article: image, title and link
	                        Elements links = doc.getElementsByClass("exp-pic-list-container").get(0)
								.getElementsByClass("new-exp-pic-list").get(0).getElementsByTag("dl");
							// i advances in step with the iterator, which only counts the
							// elements; each one is read through links.get(i).
							int i=0;
							for(Iterator<Element> it=links.listIterator();it.hasNext();it.next())
							{
								String strimg=links.get(i).getElementsByTag("img").attr("src");
								String strtitle=links.get(i).getElementsByTag("dd").get(0).text();
								// The page gives relative links, so the site root is prepended to
								// make a URL the WebView can load.
								String strhref="http://jingyan.baidu.com"+links.get(i).getElementsByTag("a").get(0).attr("href");
								// Thumbnails are fetched one after another, each with its own
								// client that is shut down once the image is read, before the entry
								// is added. A failed request or read leaves the cell without a picture.
								HttpGet httpRequest=new HttpGet(strimg);
								HttpClient httpclient=new DefaultHttpClient();
								HttpResponse response = null;
								try {
									response = httpclient.execute(httpRequest);
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								HttpEntity entity_image = response == null ? null : response.getEntity(); 
								BufferedHttpEntity bufHttpEntity_image = null; 
								try {
									// Buffering reads the whole body into memory, so the image can
									// still be decoded after the connection is shut down.
									bufHttpEntity_image = entity_image == null ? null : new BufferedHttpEntity(entity_image);
								} catch (IOException e) {
									e.printStackTrace();
								} 
						          InputStream is = null; 
						          try {
									is = bufHttpEntity_image == null ? null : bufHttpEntity_image.getContent();
								} catch (IOException e) {
									e.printStackTrace();
								} 
						          Bitmap bitmap = BitmapFactory.decodeStream(is);
						          httpclient.getConnectionManager().shutdown();
							      HashMap<String, Object> map = new HashMap<String , Object>();   
							      map.put("icon", bitmap);
							      map.put("title",strtitle);
							      map.put("href", strhref);
							      pagelist.add(map);
							      pagehref.add(strhref);
							      pagetitle.add(strtitle);
							      i++;
							}
			    // Sent only after every article has been read, so the main thread adds the whole
			    // page in one step.
			    pagehandler.obtainMessage(0, "").sendToTarget();
						}
					};
		// The dialog is shown and stored before the worker starts, so the field is set by the time
		// the handler can dismiss it.
		dialog=ProgressDialog.show(this,
				"正在加载","正在加载，请稍等...",true,true);
		thread=new Thread(r);
		thread.start();
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key is consumed here; the first dialog button ends the whole process and the
	    // second only closes the dialog.
	    if(keyCode==KeyEvent.KEYCODE_BACK){
	    	AlertDialog.Builder exitdialog=new AlertDialog.Builder(this);
			exitdialog.setMessage("是否退出")
			.setPositiveButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			});
			AlertDialog ad=exitdialog.create();
			ad.show();
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * An inner class so it reads the activity's list directly; getCount follows list.size(), so
	 * clearing list empties the grid on the next notify.
	 */
	public class SimpleAdapter extends BaseAdapter {   
	    	
	        private LayoutInflater mInflater;   
	        
	        @SuppressWarnings("static-access")   
	        public SimpleAdapter(Context context){   
	            super();   
	            this.mInflater=LayoutInflater.from(context);  
	        }   
	   
	          
	        @Override   
	        public int getCount() { 
	            return list.size();   
	        }   
	   
	          
	        @Override   
	        public Object getItem(int position) {
	            return null;   
	        }   
	   
	        @Override   
	        public long getItemId(int position) {   
	            return 0;  
	        } 
	        
			@Override   
	        public View getView(final int position,View convertView, ViewGroup parent) {   
	            ViewHolder holder=null;   
	            // Views are reused through a ViewHolder kept in the tag, so findViewById runs only
	            // when a cell is first inflated.
	            if(convertView==null){   
	                  
	                holder=new ViewHolder();    
	                  
	                convertView= mInflater.inflate(R.layout.fistxmlfill, null);   
	                holder.thumbnail=(ImageView)convertView.findViewById(R.id.imgzt);   
	                holder.title=(TextView)convertView.findViewById(R.id.txtzt);   
	                holder.share=(ImageView)convertView.findViewById(R.id.imgfx);
	                convertView.setTag(holder);   
	                  
	            }else{   
	                holder=(ViewHolder)convertView.getTag();   
	            }   
	              
	            holder.thumbnail.setImageBitmap((Bitmap) list.get(position).get("icon"));  
	            holder.title.setText((String) list.get(position).get("title"));
	            // The listener is replaced on every bind, so a recycled cell shares the entry at
	            // its current position, not the one it first showed.
	            holder.share.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "瘦脸方法—示例作者—QQ：10000002");
						intent.putExtra(Intent.EXTRA_TEXT, "瘦脸方法—  名称：" + list.get(position).get("title")+ "  地址：" + list.get(position).get("href")+"    淘宝返现网：http://www.shop.example");
						// NEW_TASK is set on the intent before it is wrapped in a chooser.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						FlydoushoulianActivity.this.startActivity(Intent.createChooser(intent,"分享"));
					}
				});
	            return convertView;   
	        }   
	          
	    }   
	    public final class ViewHolder{   
	        public ImageView thumbnail;   
	        public TextView title;   
	        public ImageView share;   
	    }   
}
