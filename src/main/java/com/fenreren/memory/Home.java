/*
 * Shows storage usage as swipeable pages: one list for phone memory and one for each storage card
 * found, with each row giving a category, its formatted size and its percentage of that page's
 * total. countFile finds the cards through countCard, builds the list views, indicator dots and
 * labels, and sets the pager adapter. Worker threads then gather the figures. The app-size thread
 * reports through handler as ROMSIZE and PHONESIZE messages, and the PHONESIZE branch builds the
 * phone rows and the chartViews page list that ChartPagerAdapter serves, while each card thread
 * posts its finished rows back to the UI thread. The card flags Existincatalog and Existoutcatalog
 * set the page count at every step, so countCard must run before the list views, dots and threads
 * that depend on them.
 */
package com.fenreren.memory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenreren.atwpub.PubInterface;
import com.fenreren.atwpub.PubUtils;
import com.fenreren.atwpub.activity.AtwAbout;
import com.fenreren.atwpub.activity.AtwApps;
import com.fenreren.atwpub.activity.AtwFeedBack;
import com.fenreren.atwpub.view.AtwViewPager;
import com.fenreren.bean.AppInfo;
import com.fenreren.bean.ClassInfo;
import com.fenreren.ctrl.ViewController;
import com.fenreren.util.AppSizeUtil;
import com.fenreren.util.MediaStoreUtil;
import com.fenreren.util.MemoryUtil;
import com.fenreren.util.Progresser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Home extends Activity implements View.OnClickListener {

    /**
     * Rows of the inner card page, stored on the UI thread by the runnable that incardthread
     * posts; the PHONESIZE branch reattaches them only while isfinish is true.
     */
    private List<ClassInfo> list_incard;

    /**
     * Rows of the outer card page, stored on the UI thread by the runnable that outcardthread
     * posts, and handled like list_incard.
     */
    private List<ClassInfo> list_outcard;

    /**
     * Replaced by an empty list at the start of every handler message, and filled only by the
     * PHONESIZE branch.
     */
    private List<ClassInfo> list_phone;

    /**
     * Fetched in the PHONESIZE branch and passed to MemoryUtil to read available memory.
     */
    private ActivityManager mActivityManager = null;

    /**
     * Sum of getTotalsize over the third-party app list that came with the last accepted PHONESIZE
     * message.
     */
    long appsize_phone;

    /**
     * Sum over the system app list, rebuilt only when a ROMSIZE list is as long as sysApp;
     * otherwise it keeps its last value, which the PHONESIZE branch then uses.
     */
    long appsize_rom;

    /**
     * Set by countCard; when true, an inner card page, list view and thread exist, and page labels
     * come from texts_HasIncard.
     */
    private boolean Existincatalog;

    /**
     * Set by countCard; when true, an outer card page, list view and thread exist.
     */
    private boolean Existoutcatalog;

    /**
     * True when the second external pattern under /mnt matches; countCard then takes outcatalog
     * and HasFile from that match over the first one.
     */
    private boolean Existoutcatalog2;

    /**
     * Available memory from MemoryUtil, one of the terms subtracted to get other.
     */
    long free_m;

    /**
     * Row object reused by the handler as it builds phone rows; the card threads use a local of
     * their own.
     */
    private ClassInfo classinfo;

    /**
     * Inner card path from countCard, passed by incardthread to MemoryUtil and MediaStoreUtil.
     */
    private String incatalog;

    /**
     * Result of IsMountOutcard on outcatalog; in countCard it decides whether the outer card is
     * kept or replaced by an inner card page.
     */
    private boolean HasFile = false;

    /**
     * Created again by each countFile run, so a refresh starts with list views that have no
     * adapters.
     */
    private ListView listview_incard;

    /**
     * Exists only when Existoutcatalog was true at the last countFile.
     */
    private ListView listview_outcard;

    /**
     * Page 0 in every layout.
     */
    private ListView listview_phone;

    private MemoryUtil memutil;

    /**
     * Third-party apps listed by phonethread; the PHONESIZE branch builds rows only when the
     * reported list has as many entries as this one.
     */
    private List<AppInfo> phoneApp = new ArrayList<AppInfo>();

    private String outcatalog;

    /**
     * System apps listed by phonethread; ROMSIZE lists are summed only when they match its size.
     */
    private List<AppInfo> sysApp = new ArrayList<AppInfo>();

    /**
     * Total memory, the divisor for every phone percentage.
     */
    long total_m;

    private Button load;

    /**
     * Made anew by each phonethread run and given handler, so its reports reach the UI thread as
     * messages.
     */
    private AppSizeUtil mapp;

    /**
     * Set true by whichever card thread finishes, shared by both, and reset by the PHONESIZE
     * branch after it reattaches card lists.
     */
    private boolean isfinish = false;

    /**
     * True only until the first countFile finishes; while true, countFile starts no threads and
     * registers no receiver, leaving that to onResume.
     */
    private boolean firstRun = true;

    private MediaStoreUtil mediastoreUtil;

    /**
     * Updated by ChartPageChangeListener on each swipe and reset to 0 by countFile.
     */
    private int curIndex = 0; // 当前第几页

    /**
     * One adapter made in onCreate; it serves whatever chartViews holds at the time, so replacing
     * chartViews changes the pages.
     */
    private ChartPagerAdapter adapter;

    private ImageButton atwheadi;

    /**
     * Pages in pager order; countFile and the PHONESIZE branch replace the whole list instead of
     * editing it.
     */
    private ArrayList<View> chartViews;

    /**
     * Holds the indicator dots and is emptied at each countFile.
     */
    private ViewGroup indic;

    /**
     * One dot per page, in page order; onPageSelected loops over its length.
     */
    private ImageView[] indics;

    /**
     * Three page labels used when an inner card page exists; its first two entries are the same
     * views as texts_NoIncard.
     */
    private TextView[] texts_HasIncard;

    /**
     * Two labels for layouts without an inner card page, sharing text1 and text2 with
     * texts_HasIncard.
     */
    private TextView[] texts_NoIncard;

    /**
     * Hidden only in the one-page layout.
     */
    private TextView text_show1;

    /**
     * Visible only in the three-page layout.
     */
    private TextView text_show2;

    private AtwViewPager viewFlow;

    /**
     * Inner card media sizes written by incardthread; outcardthread keeps its own sizes in locals.
     */
    private long videosize_incard = 0;

    private long imgsize_incard = 0;

    private long audio_incard = 0;

    /**
     * Message code whose msg.obj is the third-party app list; it is the message that builds the
     * phone page and the page list.
     */
    public static final int PHONESIZE = 1;

    /**
     * Message code whose msg.obj is the system app list; it only updates appsize_rom.
     */
    public static final int ROMSIZE = 0;

    /**
     * Time of the back press that last showed the exit toast; a second press within 2000 ms exits.
     */
    private long exitTime = 0;

    /**
     * Receiver registered by a refresh, kept so that the next refresh can unregister it before
     * registering a new one.
     */
    private ScanSdFilesReceiver scanReceiver;

    /**
     * Phone memory counted neither as free nor as app space: total_m - free_m - appsize_rom -
     * appsize_phone.
     */
    long other;

    /**
     * Created on the UI thread with the activity, so every message and posted runnable runs there
     * and may touch views; the threads never touch views directly.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            list_phone = new ArrayList<ClassInfo>();
            switch (msg.what) {
            case ROMSIZE:
                // Sums only a complete list: with 40 system apps, a 40-entry list is summed and a
                // 39-entry one is ignored.
                if (((List<AppInfo>) msg.obj).size() == sysApp.size()) {
                    List<AppInfo> list = (List<AppInfo>) msg.obj;
                    appsize_rom = 0;
                    for (int i = 0; i < list.size(); i++) {
                        AppInfo appInfo = list.get(i);
                        appsize_rom += appInfo.getTotalsize();
                    }
                }
                break;
            case PHONESIZE:
                // The phone rows use appsize_rom as it stands, which is 0 or an earlier sum if no
                // complete ROMSIZE list has arrived yet.
                if (((List<AppInfo>) msg.obj).size() == phoneApp.size()) {
                    List<AppInfo> list = (List<AppInfo>) msg.obj;
                    appsize_phone = 0;
                    for (int i = 0; i < list.size(); i++) {
                        AppInfo appInfo = list.get(i);
                        appsize_phone += appInfo.getTotalsize();
                    }
                    // Each percentage is value * 100 / total_m with integer division: total
                    // 2,000,000,000 and free 500,000,000 give 25, and 510,000,000 gives 25 too,
                    // since the remainder is dropped.
                    total_m = memutil.getTotalMemory();
                    classinfo = new ClassInfo();
                    classinfo.setClass_app("总容量");
                    classinfo.setCapacity(memutil.formatFileSize(total_m));
                    classinfo.setIcon(R.drawable.total);
                    classinfo.setProgress(100);
                    list_phone.add(classinfo);
                    mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                    free_m = memutil.getSystemAvaialbeMemorySize(mActivityManager);
                    classinfo = new ClassInfo();
                    classinfo.setClass_app("剩余容量");
                    classinfo.setCapacity(memutil.formatFileSize(free_m));
                    classinfo.setIcon(R.drawable.available);
                    classinfo
                            .setProgress((int) ((free_m * 100) / total_m));
                    list_phone.add(classinfo);
                    classinfo = new ClassInfo();
                    classinfo.setClass_app("系统应用");
                    classinfo.setCapacity(memutil.formatFileSize(appsize_rom));
                    classinfo.setIcon(R.drawable.sysapp);
                    classinfo.setProgress((int) ((appsize_rom * 100) / total_m));
                    list_phone.add(classinfo);
                    classinfo = new ClassInfo();
                    classinfo.setClass_app("用户应用");
                    classinfo.setCapacity(memutil.formatFileSize(appsize_phone));
                    classinfo.setIcon(R.drawable.app);
                    classinfo.setProgress((int) ((appsize_phone * 100) / total_m));
                    list_phone.add(classinfo);
                    // For example, total 2000, free 500, system 600 and user 400 give other 500,
                    // which is 25 percent.
                    other = total_m - free_m - appsize_rom - appsize_phone;
                    classinfo = new ClassInfo();
                    classinfo.setClass_app("其他");
                    classinfo.setCapacity(memutil.formatFileSize(other));
                    classinfo.setIcon(R.drawable.others);
                    classinfo.setProgress((int) ((other * 100) / total_m));
                    list_phone.add(classinfo);

                    // The adapter is attached before Progresser.dismiss closes the dialog that
                    // countFile opened, so the dialog stays until the phone rows can be shown.
                    ItemAdapter phoneadapter = new ItemAdapter(Home.this,
                            list_phone);
                    listview_phone.setAdapter(phoneadapter);
                    if (listview_phone != null) {
						Progresser.dismiss();
					}
                }
                // Card pages get adapters here if a card thread set isfinish before this PHONESIZE
                // message; each card thread also attaches its own list once it is done.
                if ((list_incard != null) && isfinish) {
                    ItemAdapter incardadapter = new ItemAdapter(Home.this,
                            list_incard);
                    listview_incard.setAdapter(incardadapter);
                }
                if ((list_outcard != null) && isfinish) {
                    ItemAdapter outcardadapter = new ItemAdapter(Home.this,
                            list_outcard);
                    listview_outcard.setAdapter(outcardadapter);
                }

                // Page order is phone, inner card, outer card. The indicator dots and text labels
                // in countFile use the same indices and card flags, so this must stay in step with
                // them.
                if (Existincatalog && Existoutcatalog) {
                    chartViews = new ArrayList<View>();
                    chartViews.add(0, listview_phone);
                    chartViews.add(1, listview_incard);
                    chartViews.add(2, listview_outcard);
                } else if ((listview_phone != null) && Existoutcatalog) {
                    chartViews = new ArrayList<View>();
                    chartViews.add(0, listview_phone);
                    chartViews.add(1, listview_outcard);
                } else if ((listview_phone != null) && Existincatalog) {
                    chartViews = new ArrayList<View>();
                    chartViews.add(0, listview_phone);
                    chartViews.add(1, listview_incard);
                } else if (!Existincatalog && !Existoutcatalog) {
                    chartViews = new ArrayList<View>();
                    chartViews.add(0, listview_phone);
                }

                // Reset so that a later PHONESIZE does not reattach card lists unless a card
                // thread has finished again.
                isfinish = false;
                // notifyDataSetChanged makes the pager read getCount and chartViews again, and
                // page 0 matches the red dot that countFile set.
                if (adapter != null && !firstRun) {
                    adapter.notifyDataSetChanged();
                }
                if (!firstRun) {
                    viewFlow.setCurrentItem(0);
				}
                break;
            }
        }
    };

    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the one right after onCreate, which produces the first
        // counts.
        phonethread pt = new phonethread();
        // The app-size thread gets the highest priority; the card threads start only for cards
        // that countCard found, since only those have list views.
        pt.setPriority(Thread.MAX_PRIORITY);
        pt.start();
        if (Existincatalog) {
            incardthread it = new incardthread();
            it.setPriority(Thread.NORM_PRIORITY + 3);
            it.start();
        }
        if (Existoutcatalog) {
            outcardthread ot = new outcardthread();
            ot.setPriority(Thread.NORM_PRIORITY + 4);
            ot.start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuinflater = getMenuInflater();
        menuinflater.inflate(R.menu.atwmenu, menu);
        return true;
    }

    /**
     * Share opens a chooser with a plain-text message; the other ids open activities through
     * ViewController or exit through PubUtils. True is returned for every id, unknown ones
     * included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.share:
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.atwshare));
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)+" http://www.app-vendor.example/apps/5");
            startActivity(Intent.createChooser(intent, getTitle()));
            break;
        case R.id.atwapps:
			ViewController.directTo(this, AtwApps.class);
            break;
        case R.id.feedback:
			ViewController.directTo(this, AtwFeedBack.class);
            break;
        case R.id.about:
			ViewController.directTo(this, AtwAbout.class);
            break;
        case R.id.logout:
			PubUtils.exitSystem(this);
            break;
        }
        return true;
    }

    /**
     * System.exit ends the whole process, and with it any worker thread still running.
     */
    protected void onDestroy() {
        super.onDestroy();
        System.exit(0);
    }

    /**
     * The views and helpers are set up first because countFile uses indic, viewFlow, memutil and
     * adapter; countFile runs here with firstRun true, and onResume, which follows, starts the
     * threads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        
        com.fenreren.ctrl.ActivityManager.getScreenManager().pushActivity(this);
		PubInterface pubInterface = new PubInterface(this);
		pubInterface.startInnerWork();
        
        atwheadi = (ImageButton) findViewById(R.id.atwheadi);// 设置按钮监听
        atwheadi.setOnClickListener(this);

        load = (Button) findViewById(R.id.refresh);
        load.setOnClickListener(this);

        text_show1 = (TextView) findViewById(R.id.text_show1);
        text_show2 = (TextView) findViewById(R.id.text_show2);

        // text1 and text2 sit in both label arrays, so recoloring through either array changes the
        // same views.
        texts_HasIncard = new TextView[3];
        texts_HasIncard[0] = (TextView) findViewById(R.id.text1);
        texts_HasIncard[1] = (TextView) findViewById(R.id.text2);
        texts_HasIncard[2] = (TextView) findViewById(R.id.text3);

        texts_NoIncard = new TextView[2];
        texts_NoIncard[0] = (TextView) findViewById(R.id.text1);
        texts_NoIncard[1] = (TextView) findViewById(R.id.text2);

        indic = (ViewGroup) findViewById(R.id.viewflowindic);

        viewFlow = (AtwViewPager) findViewById(R.id.viewflow);

        memutil = new MemoryUtil();

        mediastoreUtil = new MediaStoreUtil(this);

        adapter = new ChartPagerAdapter();

        countFile();

    }

    /**
     * Back at 10000 ms shows the toast and sets exitTime; back at 11500 ms (1500 later) exits;
     * back at 12500 ms shows the toast again. For back, super is not called and false is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                PubUtils.exitSystem(Home.this);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the card flags and paths. Every path through it leaves at least one of Existincatalog
     * and Existoutcatalog true, so countFile builds two or three pages after it.
     */
    private void countCard() {

        // Probes the external_sd pattern under /mnt/sdcard, then under /mnt; when both match, the
        // /mnt result is written last and wins.
        Existoutcatalog = memutil.ScanSdCardCatalog("/mnt/sdcard",
                "external_sd", "sd");
        Existoutcatalog2 = memutil.ScanSdCardCatalog("/mnt", "external_sd",
                "emmc");

        if (Existoutcatalog) {
            outcatalog = memutil.ScanSdCard("/mnt/sdcard", "external_sd", "sd");
            HasFile = memutil.IsMountOutcard(new File(outcatalog));
        }
        if (Existoutcatalog2) {
            outcatalog = memutil.ScanSdCard("/mnt", "external_sd", "emmc");
            Existoutcatalog = Existoutcatalog2;
            HasFile = memutil.IsMountOutcard(new File(outcatalog));
        }

        // With a mounted outer card, the sdcard pattern under /mnt becomes the inner card page
        // next to it.
        if (Existoutcatalog) {
            if (HasFile) {
                Existincatalog = memutil.ScanSdCardCatalog("/mnt", "sdcard",
                        "sd");
                incatalog = memutil.ScanSdCard("/mnt", "sdcard", "sd");
                if (Existoutcatalog2) {
                    outcatalog = memutil.ScanSdCard("/mnt", "external_sd",
                            "emmc");
                }
            } else {
                // With an outer card found but not mounted, that card is dropped, and the sdcard
                // path under /mnt is shown as the only card page, under the inner flag.
                Existincatalog = true;
                incatalog = memutil.ScanSdCard("/mnt", "sdcard", "sd");
                Existoutcatalog = false;
            }
        } else {
            // With no external pattern, the sdcard path is shown as the outer page; if /mnt has
            // none, the search under / is used and the flag is forced true.
            Existincatalog = false;
            Existoutcatalog = memutil.ScanSdCardCatalog("/mnt", "sdcard", "sd");
            if (Existoutcatalog) {
                outcatalog = memutil.ScanSdCard("/mnt", "sdcard", "sd");
            } else {
                outcatalog = memutil.ScanSdCard("/", "sdcard", "sd");
                Existoutcatalog = true;
            }
        }
    }

    /**
     * Runs from onCreate and from the refresh button. The progress dialog opened here is closed by
     * the PHONESIZE branch.
     */
    private void countFile() {
        Progresser.show(this, "请稍候", "数据正在计算中...");
        if (!firstRun) {
            // On refresh the threads start before the list views are replaced below; this works
            // because their results reach the list views only through the UI thread, after
            // countFile has returned.
            phonethread pt = new phonethread();
            pt.setPriority(Thread.MAX_PRIORITY);
            pt.start();
            if (Existincatalog) {
                incardthread it = new incardthread();
                it.setPriority(Thread.NORM_PRIORITY + 4);
                it.start();
            }
            if (Existoutcatalog) {
                outcardthread ot = new outcardthread();
                ot.setPriority(Thread.NORM_PRIORITY + 3);
                ot.start();
            }
            IntentFilter intentFilter = new IntentFilter(
                    Intent.ACTION_MEDIA_SCANNER_STARTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addDataScheme("file");
            // One receiver at a time: the previous refresh's one is let go first.
            if (scanReceiver != null) {
                unregisterReceiver(scanReceiver);
            }
            scanReceiver = new ScanSdFilesReceiver();
            registerReceiver(scanReceiver, intentFilter);
            // Asks the media scanner to rescan external storage so the MediaStore sizes read by
            // the card threads are current (apps may not send the mount broadcast themselves).
            // The receiver listens for scanner start and finish and for card removal on file: URIs.
            MediaScannerConnection.scanFile(this,
                    new String[] {Environment.getExternalStorageDirectory().getPath()}, null, null);
        }

        countCard();

        // One divider drawable is shared by every list.
        Drawable itemdivider = getResources().getDrawable(R.drawable.line);

        listview_phone = new ListView(Home.this);
        // A transparent cache hint and selector keep the lists from drawing a solid background
        // while scrolling or on touch.
        listview_phone.setCacheColorHint(0);
        listview_phone.setVerticalScrollBarEnabled(false);
        listview_phone.setSelector(new ColorDrawable(0));
        listview_phone.setDividerHeight(1);
        listview_phone.setDivider(itemdivider);

        // Until the first PHONESIZE message rebuilds chartViews, the pager holds only the phone
        // page.
        chartViews = new ArrayList<View>();
        chartViews.add(listview_phone);

        if (Existincatalog) {
            listview_incard = new ListView(Home.this);
            listview_incard.setCacheColorHint(0);
            listview_incard.setVerticalScrollBarEnabled(false);
            listview_incard.setSelector(new ColorDrawable(0));
            listview_incard.setDividerHeight(1);
            listview_incard.setDivider(itemdivider);
        }

        if (Existoutcatalog) {
            listview_outcard = new ListView(Home.this);
            listview_outcard.setCacheColorHint(0);
            listview_outcard.setVerticalScrollBarEnabled(false);
            listview_outcard.setSelector(new ColorDrawable(0));
            listview_outcard.setDividerHeight(1);
            listview_outcard.setDivider(itemdivider);
        }

        // Emptied so that a refresh does not stack new dots on top of the old ones.
        indic.removeAllViews();
        // The pager shows page 0 again after a refresh, so the red dot starts there too.
        curIndex = 0;

        // The number of dots equals the number of pages: 3 with both cards, 2 with one. The red
        // dot marks curIndex, that is page 0.
        if (Existincatalog && Existoutcatalog) {
            indics = new ImageView[3];
            for (int i = 0; i < 3; i++) {
                // The three-page layout shows the third label and text_show2, which another layout
                // may have hidden.
                texts_HasIncard[2].setVisibility(View.VISIBLE);
                text_show2.setVisibility(View.VISIBLE);
                indics[i] = new ImageView(this);
                // curIndex was just set to 0, so only dot 0 and label 0 are red in each layout.
                if ((i == 0 && firstRun) || i == curIndex) {
                    indics[i].setBackgroundResource(R.drawable.dot_red);
                    texts_HasIncard[i].setTextColor(Color.rgb(183, 34, 34));
                } else {
                    indics[i].setBackgroundResource(R.drawable.dot_white);
                    texts_HasIncard[i].setTextColor(Color.WHITE);
                }
                indic.addView(indics[i]);
            }
        } else if (Existincatalog && !Existoutcatalog) {
            // Two pages: the third label and text_show2 go, and labels come from texts_NoIncard.
            texts_HasIncard[2].setVisibility(View.GONE);
            text_show2.setVisibility(View.GONE);
            indics = new ImageView[2];
            for (int i = 0; i < 2; i++) {
                indics[i] = new ImageView(this);
                if ((i == 0 && firstRun) || i == curIndex) {
                    indics[i].setBackgroundResource(R.drawable.dot_red);
                    texts_NoIncard[i].setTextColor(Color.rgb(183, 34, 34));
                } else {
                    indics[i].setBackgroundResource(R.drawable.dot_white);
                    texts_NoIncard[i].setTextColor(Color.WHITE);
                }
                indic.addView(indics[i]);
            }
        } else if (!Existincatalog && Existoutcatalog) {
            texts_HasIncard[2].setVisibility(View.GONE);
            text_show2.setVisibility(View.GONE);
            indics = new ImageView[2];
            for (int i = 0; i < 2; i++) {
                indics[i] = new ImageView(this);
                if ((i == 0 && firstRun) || i == curIndex) {
                    indics[i].setBackgroundResource(R.drawable.dot_red);
                    texts_NoIncard[i].setTextColor(Color.rgb(183, 34, 34));
                } else {
                    indics[i].setBackgroundResource(R.drawable.dot_white);
                    texts_NoIncard[i].setTextColor(Color.WHITE);
                }
                indic.addView(indics[i]);
            }
        } else if (!Existincatalog && !Existoutcatalog) {
            // One page: only label 0 and a single red dot are left.
            texts_HasIncard[1].setVisibility(View.GONE);
            texts_HasIncard[2].setVisibility(View.GONE);
            text_show1.setVisibility(View.GONE);
            text_show2.setVisibility(View.GONE);
            indics = new ImageView[1];
            indics[0] = new ImageView(this);
            indics[0].setBackgroundResource(R.drawable.dot_red);
            texts_NoIncard[0].setTextColor(Color.rgb(183, 34, 34));
            indic.addView(indics[0]);
        }
        // Setting the adapter again makes the pager read the new chartViews.
        viewFlow.setAdapter(adapter);

        viewFlow.setOnPageChangeListener(new ChartPageChangeListener());
        // From now on, countFile starts the threads itself.
        firstRun = false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.atwheadi:
            openOptionsMenu();
            break;
        case R.id.refresh:
            countFile();
            break;
        default:
            break;
        }
    }

    /**
     * Lists system and third-party apps and asks AppSizeUtil for each package's size; the sizes
     * come back as handler messages, not as return values. Each list is assigned before its size
     * requests so the handler compares reports against the new list.
     */
    class phonethread extends Thread {

        public void run() {
            // A new helper with handler on each run, so reports from an earlier run still go to
            // the same handler.
            mapp = new AppSizeUtil(Home.this, handler);
            sysApp = mapp.queryFilterAppInfo(AppSizeUtil.FILTER_SYSTEM_APP);
            // 获得应用占用ROM大小

            for (int i = 0; i < sysApp.size(); i++) {
                // One request per package; the ROMSIZE branch then sums a list only when it is as
                // long as sysApp.
                mapp.getpkginfo_rom(sysApp.get(i).getPkgName());
            }

            phoneApp = mapp.queryFilterAppInfo(AppSizeUtil.FILTER_THIRD_APP);

            for (int i = 0; i < phoneApp.size(); i++) {
                mapp.getpkginfo_phone(phoneApp.get(i).getPkgName());
            }
        }
    }

    /**
     * Builds the inner card rows off the UI thread and hands them to the UI thread to attach. Media
     * categories of size 0 are left out, and "其他" is what remains after free space and media.
     * Percent works as on the phone page: 2 GB of images on an 8 GB card gives 25.
     */
    class incardthread extends Thread {

        public void run() {
            // Built in a list of its own and handed to the UI thread only when complete.
            final List<ClassInfo> list_incard = new ArrayList<ClassInfo>();
            // A row of its own: the other card thread and the handler build theirs at the same time.
            ClassInfo classinfo;
            // Total card size, the divisor for every inner card percentage; the first row is fixed
            // at 100.
            long total_incard = memutil.getAllleSize_incard(incatalog);
            classinfo = new ClassInfo();
            classinfo.setClass_app("总容量");
            classinfo.setCapacity(memutil.formatFileSize(total_incard));
            classinfo.setIcon(R.drawable.total);
            classinfo.setProgress(100);
            list_incard.add(classinfo);
            long free_incard = memutil.getAvailaleSize_incard(incatalog);
            classinfo = new ClassInfo();
            classinfo.setClass_app("剩余容量");
            classinfo.setCapacity(memutil.formatFileSize(free_incard));
            classinfo.setIcon(R.drawable.available);
            classinfo.setProgress((int) ((free_incard * 100) / total_incard));
            list_incard.add(classinfo);

            imgsize_incard = mediastoreUtil.getImg(incatalog);
            audio_incard = mediastoreUtil.getAudio(incatalog);
            videosize_incard = mediastoreUtil.getVideo(incatalog);
            // A category of size 0 adds no row, so this page has between two and six rows.
            if (imgsize_incard != 0) {
                classinfo = new ClassInfo();
                classinfo.setClass_app("图片");
                classinfo.setCapacity(memutil.formatFileSize(imgsize_incard));
                classinfo.setIcon(R.drawable.picture);
                classinfo.setProgress((int) ((imgsize_incard * 100) / total_incard));
                list_incard.add(classinfo);
            }

            if (audio_incard != 0) {
                classinfo = new ClassInfo();
                classinfo.setClass_app("音频");
                classinfo.setCapacity(memutil.formatFileSize(audio_incard));
                classinfo.setIcon(R.drawable.music);
                classinfo.setProgress((int) ((audio_incard * 100) / total_incard));
                list_incard.add(classinfo);
            }

            if (videosize_incard != 0) {
                classinfo = new ClassInfo();
                classinfo.setClass_app("视频");
                classinfo.setCapacity(memutil.formatFileSize(videosize_incard));
                classinfo.setIcon(R.drawable.video);
                classinfo.setProgress((int) ((videosize_incard * 100) / total_incard));
                list_incard.add(classinfo);
            }

            // For example, total 8000, free 3000, images 2000, audio 500 and video 1000 leave
            // 1500, shown as 1500 * 100 / 8000 = 18 after integer division.
            long othersize_in = total_incard - free_incard - imgsize_incard
                    - audio_incard - videosize_incard;
            if (othersize_in != 0) {
                classinfo = new ClassInfo();
                classinfo.setClass_app("其他");
                classinfo.setCapacity(memutil.formatFileSize(othersize_in));
                classinfo.setIcon(R.drawable.others);
                classinfo.setProgress((int) ((othersize_in * 100) / total_incard));
                list_incard.add(classinfo);
            }
            // list_incard here is the local created above, so isfinish ends up true.
            if (list_incard != null) {
                isfinish = true;
            } else {
                isfinish = false;
            }
            // Attached here too, as the last phone report may have come before this list was done.
            handler.post(new Runnable() {
                public void run() {
                    Home.this.list_incard = list_incard;
                    listview_incard.setAdapter(new ItemAdapter(Home.this, list_incard));
                }
            });
        }

    }

    /**
     * Builds the outer card rows the same way as incardthread, from outcatalog, with the media
     * sizes kept in locals, and posts the finished list to the UI thread.
     */
    class outcardthread extends Thread {
        public void run() {
            // Built in a list of its own and handed to the UI thread only when complete.
            final List<ClassInfo> list_outcard = new ArrayList<ClassInfo>();
            // A row of its own: the other card thread and the handler build theirs at the same time.
            ClassInfo classinfo;
            // Total of the outer card, the divisor for all percentages on this page.
            long total_outcard = memutil.getAllleSize_outcard(outcatalog);
            classinfo = new ClassInfo();
            classinfo.setClass_app("总容量");
            classinfo.setCapacity(memutil.formatFileSize(total_outcard));
            classinfo.setIcon(R.drawable.total);
            classinfo.setProgress(100);
            list_outcard.add(classinfo);
            long free_outcard = memutil.getAvailaleSize_outcard(outcatalog);
            classinfo = new ClassInfo();
            classinfo.setClass_app("剩余容量");
            classinfo.setCapacity(memutil.formatFileSize(free_outcard));
            classinfo.setIcon(R.drawable.available);
            classinfo.setProgress((int) ((free_outcard * 100) / total_outcard));
            list_outcard.add(classinfo);

            long imgsize_outcard = mediastoreUtil.getImg(outcatalog);
            long audio_outcard = mediastoreUtil.getAudio(outcatalog);
            long videosize_outcard = mediastoreUtil.getVideo(outcatalog);
            // Zero-sized categories add no row, as on the inner card page.
            if (imgsize_outcard != 0) {
                classinfo = new ClassInfo();
                classinfo.setClass_app("图片");
                classinfo.setCapacity(memutil.formatFileSize(imgsize_outcard));
                classinfo.setIcon(R.drawable.picture);
                classinfo.setProgress((int) ((imgsize_outcard * 100) / total_outcard));
                list_outcard.add(classinfo);
            }

            if (audio_outcard != 0) {
                classinfo = new ClassInfo();
                classinfo.setClass_app("音频");
                classinfo.setCapacity(memutil.formatFileSize(audio_outcard));
                classinfo.setIcon(R.drawable.music);
                classinfo.setProgress((int) ((audio_outcard * 100) / total_outcard));
                list_outcard.add(classinfo);
            }

            if (videosize_outcard != 0) {
                classinfo = new ClassInfo();
                classinfo.setClass_app("视频");
                classinfo.setCapacity(memutil.formatFileSize(videosize_outcard));
                classinfo.setIcon(R.drawable.video);
                classinfo.setProgress((int) ((videosize_outcard * 100) / total_outcard));
                list_outcard.add(classinfo);
            }

            // What is left after free space and the three media sizes, e.g. 16000 - 6000 - 4000 -
            // 1000 - 2000 = 3000, which is 18 percent.
            long othersize_out = total_outcard - free_outcard - imgsize_outcard
                    - audio_outcard - videosize_outcard;
            if (othersize_out != 0) {
                classinfo = new ClassInfo();
                classinfo.setClass_app("其他");
                classinfo.setCapacity(memutil.formatFileSize(othersize_out));
                classinfo.setIcon(R.drawable.others);
                classinfo.setProgress((int) ((othersize_out * 100) / total_outcard));
                list_outcard.add(classinfo);
            }
            if (list_outcard != null) {
                isfinish = true;
            } else {
                isfinish = false;
            }
            // The adapter is attached on the UI thread; the runnable reads listview_outcard when
            // it runs, so it gets the list view from the latest countFile.
            handler.post(new Runnable() {
                public void run() {
                    Home.this.list_outcard = list_outcard;
                    listview_outcard.setAdapter(new ItemAdapter(Home.this, list_outcard));
                }
            });
        }

    }

    /**
     * Recolors dots and labels to match the selected page: with three pages and page 2 selected,
     * dot 2 and label 2 turn red and 0 and 1 turn white. Label indices equal page indices, and the
     * label array is chosen by Existincatalog in the same way countFile chose it.
     */
    class ChartPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int selected) {
            // Recorded so that the next countFile knows which dot was selected, though countFile
            // resets it to 0.
            curIndex = selected;
            for (int i = 0; i < indics.length; i++) {
                if (Existincatalog) {
                    indics[selected].setBackgroundResource(R.drawable.dot_red);
                    texts_HasIncard[selected]
                            .setTextColor(Color.rgb(183, 34, 34));
                    if (selected != i) {
                        indics[i].setBackgroundResource(R.drawable.dot_white);
                        texts_HasIncard[i].setTextColor(Color.WHITE);
                    }
                } else {
                    indics[selected].setBackgroundResource(R.drawable.dot_red);
                    texts_NoIncard[selected].setTextColor(Color
                            .rgb(183, 34, 34));
                    if (selected != i) {
                        indics[i].setBackgroundResource(R.drawable.dot_white);
                        texts_NoIncard[i].setTextColor(Color.WHITE);
                    }
                }

            }
        }
    }

    /**
     * Serves the existing views in chartViews instead of creating pages; the page count is
     * chartViews.size() at the time of the call.
     */
    class ChartPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return chartViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // PagerAdapter's default, POSITION_UNCHANGED, so notifyDataSetChanged keeps pages
            // already in the pager in place.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            // Any exception while removing the page is ignored.
            try {
                View view = (View) object;
                ((ViewPager) container).removeView(view);

            } catch (Exception e) {
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).removeView(chartViews.get(position));
            ((ViewPager) container).addView(chartViews.get(position));
            return chartViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; countFile rebuilds the pages.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Registered only by a refresh; it reacts to card removal broadcasts on file: URIs.
     */
    class ScanSdFilesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any of the four removal or unmount actions shows a toast; the pages are not rebuilt
            // here.
            if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)
                    || Intent.ACTION_MEDIA_REMOVED.equals(action)
                    || Intent.ACTION_MEDIA_EJECT.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                Toast.makeText(Home.this, "不存在内存卡或者内存卡没插好",
                        Toast.LENGTH_SHORT).show();
            }
            // Clearing the flag keeps onResume from starting the outer card thread; countCard sets
            // the flag again at the next countFile.
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                Existoutcatalog = false;
            }
        }

    }

}
