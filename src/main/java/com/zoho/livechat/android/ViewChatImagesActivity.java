/*
 * Shows the images of one chat in a full-screen swipeable pager, with a toolbar for sharing or
 * saving the image on screen. On creation it reads the chat and starting image from the intent
 * extras and loads every fully present image attachment of that chat, oldest first. Each page
 * change rewrites the static current-image fields that share and download read. A local broadcast
 * with action "201" toggles full-screen mode, and the system UI listener then shows or hides the
 * toolbar to match. Saved copies go to a fixed folder under external storage, and an existing file
 * of the same name is renamed aside first.
 */
package com.zoho.livechat.android;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.zoho.livechat.android.models.ChatImageItem;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.ui.ImagePager;
import com.zoho.livechat.android.ui.activities.SalesIQBaseActivity;
import com.zoho.livechat.android.ui.adapters.ImageAdapter;
import com.zoho.livechat.android.utils.FileCache;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ViewChatImagesActivity extends SalesIQBaseActivity {
    /**
     * The image state is static, so it is shared by every instance and outlives the activity;
     * onCreate overwrites each field from the new intent before it is used. Views and the adapter
     * belong to each instance.
     */
    private static String chid = "";
    private static ArrayList<ChatImageItem> imageItemList = new ArrayList<>();
    private static String title = "";
    private ImagePager imagePager;
    private ImageAdapter adapter;
    private static String currentFileName = "";
    private static long currentFileTime;
    private Toolbar toolbar;
    /**
     * Holds the message ID of the image on screen; shareImage matches it against the _id column,
     * and the page loop matches it against ChatImageItem IDs.
     */
    private static int currentImageId;
    private BroadcastReceiver clickReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent bars plus the layout flags below let the pager draw behind the status and
        // navigation bars; immersive mode keeps them hidden until the user swipes them in.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.siq_activty_viewchatimages);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        imagePager = findViewById(R.id.siq_imagepager);
        imagePager.setBackgroundColor(Color.BLACK);

        toolbar = findViewById(R.id.siq_chatimagesview_toolbar);

        getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener
                        (new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // A cleared fullscreen flag means the system bars came back, so
                                // the toolbar slides back in; otherwise the bars are hidden again
                                // and the toolbar slides up by its own bottom edge.
                                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                                    toolbar.setVisibility(View.VISIBLE);
                                    toolbar.animate()
                                            .translationY(0)
                                            .setInterpolator(new DecelerateInterpolator()).start();
                                } else {
                                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                                    toolbar.animate()
                                            .translationY(-toolbar.getBottom())
                                            .setInterpolator(new AccelerateInterpolator()).start();
                                    toolbar.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing keys give null strings and zero numbers, so a bare intent loads no images
            // and dates the subtitle at epoch zero.
            chid = extras.getString("chid");
            currentImageId = extras.getInt("IMAGEID");
            title = extras.getString("IMAGEDNAME");
            currentFileName = extras.getString("IMAGEFNAME");
            currentFileTime = extras.getLong("IMAGETIME");
        }
        // The adapter must exist before loadImageIds, which calls changeList on it.
        adapter = new ImageAdapter(this, imageItemList);
        loadImageIds();
        imagePager.setAdapter(adapter);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.salesiq_vector_navigation_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        toolbar.setTitle(title);
        // For example, an image sent at 13:05 on the current day gets a subtitle like "Today,
        // 01:05 PM".
        toolbar.setSubtitle(getDateDiff(Long.valueOf(currentFileTime)) + ", " + getTime(Long.valueOf(currentFileTime)));
        toolbar.inflateMenu(R.menu.siq_menu_chat_imagepreview);
        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.share_image) {
                    shareImage();
                } else if (item.getItemId() == R.id.download_image) {
                    // On API 23 and later a missing storage grant is requested with code 401,
                    // which onRequestPermissionsResult matches; downloadImage is also called at
                    // once, whatever the grant state.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        int permission = ContextCompat.checkSelfPermission(ViewChatImagesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            ViewChatImagesActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 401);
                        }
                    }
                    downloadImage();
                }
                return false;
            }
        });

        // Opens the pager on the tapped image; if its ID is not in the loaded list, the pager
        // stays on the first page.
        for (int i = 0; i < imageItemList.size(); i++) {
            if (imageItemList.get(i).getImageid() == currentImageId) {
                imagePager.setCurrentItem(i);
                break;
            }
        }

        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the static current-image fields in step with the visible page, because
                // shareImage and downloadImage read only those fields.
                currentImageId = imageItemList.get(i).getImageid();
                currentFileName = imageItemList.get(i).getFname();
                currentFileTime = imageItemList.get(i).getTime();
                toolbar.setTitle(imageItemList.get(i).getName());
                toolbar.setSubtitle(getDateDiff(Long.valueOf(currentFileTime)) + ", " + getTime(Long.valueOf(currentFileTime)));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is created lazily and reused, so the same object is registered in onResume
        // and unregistered in onPause.
        if (clickReceiver == null) {
            clickReceiver = clickEventReceiver();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(clickReceiver, new IntentFilter("201"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Creating the receiver here too means unregisterReceiver is never handed null.
        if (clickReceiver == null) {
            clickReceiver = clickEventReceiver();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clickReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestcode, permissions, grantResults);
        if (requestcode == 401) {
            // An empty result array, as when the request is cancelled, counts as a denial and
            // shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadImage();
            } else {
                Toast.makeText(ViewChatImagesActivity.this, getResources().getString(R.string.livechat_permission_storagedenied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds the static list from stored messages of type 3 in this chat, sorted by STIME
     * ascending, so page order is send order.
     */
    public void loadImageIds() {
        imageItemList.clear();
        Cursor cursor = null;
        try {
            // Any failure, including a null attachment, is logged; the list then keeps whatever
            // was added before the failure.
            cursor = CursorUtility.INSTANCE.executeQuery("SIQ_MESSAGES", null, "CHATID =? AND TYPE =? ", new String[]{chid, String.valueOf(3)}, null, null, "STIME ASC", null);
            while (cursor.moveToNext()) {
                SalesIQMessage message = new SalesIQMessage(cursor);
                SalesIQMessageAttachment attachmentInfo = message.getAttachmentInfo();
                File outputFile = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(attachmentInfo.getfName(), message.getStime()));
                // Only images that are fully downloaded are shown
                if (outputFile.exists() && outputFile.length() >= attachmentInfo.getSize()) {
                    // A sender starting with "$" is labelled with the local "you" string instead
                    // of the display name.
                    if (message.getSender().startsWith("$")) {
                        imageItemList.add(new ChatImageItem(message.getID(), getResources().getString(R.string.livechat_messages_you), message.getStime(), attachmentInfo.getSize(), attachmentInfo.getfName()));
                    } else {
                        imageItemList.add(new ChatImageItem(message.getID(), message.getDname(), message.getStime(), attachmentInfo.getSize(), attachmentInfo.getfName()));
                    }
                }
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The adapter is handed the refreshed list and reattached, so the pager rebuilds its pages
        // from it.
        adapter.changeList(imageItemList);
        imagePager.setOffscreenPageLimit(1);
        imagePager.setAdapter(adapter);
        imagePager.setPagingEnabled(true);
    }

    private BroadcastReceiver clickEventReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the system UI flags change here; the visibility listener in onCreate then
                // shows or hides the toolbar.
                if (toolbar.getVisibility() != View.VISIBLE) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        };
    }

    public String getTime(Long s) {
        // A 12-hour clock with AM/PM in the default time zone; 13:05 becomes "01:05 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        return sdf.format(s);
    }

    /**
     * Compares the time against local midnight today and midnight of the day before. A message at
     * 09:00 today is after the first, so "today"; one at 20:00 yesterday falls between them, so
     * "yesterday". One exactly at midnight today is not strictly after it, so it also counts as
     * yesterday.
     */
    public String getDateDiff(Long fileTime) {
        Calendar c1 = clearTimes(Calendar.getInstance());

        Calendar c2 = Calendar.getInstance();
        c2.add(Calendar.DAY_OF_YEAR, -1);
        c2 = clearTimes(c2);
        if (fileTime > c1.getTimeInMillis()) {
            return getResources().getString(R.string.livechat_day_today);
        } else if (fileTime > c2.getTimeInMillis()) {
            return getResources().getString(R.string.livechat_day_yesterday);
        } else {
            return getFormattedDate(fileTime);
        }
    }

    /**
     * Returns month and day for the current year, and adds a two-digit year otherwise.
     */
    public String getFormattedDate(Long fileTime) {
        // Formatting sets the formatter's calendar, which is then read for the year
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        sdf.format(System.currentTimeMillis());
        int cyear = sdf.getCalendar().get(Calendar.YEAR);
        sdf = new SimpleDateFormat("yyyy");
        sdf.format(fileTime);
        int fyear = sdf.getCalendar().get(Calendar.YEAR);
        if (cyear == fyear) {
            sdf = new SimpleDateFormat("MMM dd");
        } else {
            sdf = new SimpleDateFormat("MMM dd, yy");
        }
        return sdf.format(fileTime);
    }

    /**
     * Changes the calendar passed in and returns that same object, set to midnight of its day.
     */
    private Calendar clearTimes(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }


    /**
     * Finds the message row for the image on screen, looks up its cached file and sends it through
     * the system chooser as a JPEG stream; nothing happens if the row or file is missing.
     */
    public void shareImage() {
        Cursor cursor = null;
        try {
            cursor = CursorUtility.INSTANCE.executeRawQuery("SELECT * FROM SIQ_MESSAGES WHERE _id = '" + currentImageId + "'");
            if (cursor.moveToNext()) {
                SalesIQMessage message = new SalesIQMessage(cursor);
                String fName = message.getAttachmentInfo().getfName();
                File outputFile = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(fName, message.getStime()));
                if (outputFile.exists()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(this, getPackageName() + ".siqfileprovider", outputFile);
                    } else {
                        uri = Uri.fromFile(outputFile);
                    }
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.livechat_messages_shareimage)));
                }
            }
        } catch (Exception ex) {
            LiveChatUtil.log(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * On API 23 and later it copies the cached image on screen into the public image folder; older
     * versions go through saveImageSingle, which reads from FileCache instead.
     */
    public void downloadImage() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                File mobilistenDirectory = new File(Environment.getExternalStorageDirectory(), "/Mobilisten/Mobilisten Images");
                if (!mobilistenDirectory.exists()) {
                    mobilistenDirectory.mkdirs();
                }
                File inputFile = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(currentFileName, currentFileTime));
                File outputFile = fileInDirectory(mobilistenDirectory, currentFileName);
                // Counts directory entries whose name contains the part before the first dot,
                // stopping at the first non-match after a match in listing order. With "pic.jpg"
                // and "pic(1).jpg" present the count is 2, so "pic.jpg" becomes "pic(2).jpg" and
                // the new copy takes the plain name.
                if (outputFile.exists()) {
                    // Move the existing copy to a numbered name before saving the new one
                    int count = 0;
                    File[] files = mobilistenDirectory.listFiles();
                    String[] name = currentFileName.split("[.]");
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName().contains(name[0])) {
                            ++count;
                        } else {
                            if (count > 0) {
                                break;
                            }
                        }
                    }

                    File oldFile = outputFile;
                    String extension = name.length > 1 ? "." + name[1] : "";
                    File to = fileInDirectory(mobilistenDirectory, name[0] + "(" + count + ")" + extension);
                    while (to.exists()) {
                        ++count;
                        to = fileInDirectory(mobilistenDirectory, name[0] + "(" + count + ")" + extension);
                    }
                    oldFile.renameTo(to);
                } else {
                    // When no file exists, an empty one is created first so copyFile writes into a
                    // fresh file.
                    outputFile.createNewFile();
                }
                LiveChatUtil.copyFile(inputFile, outputFile);
                // The toast shows once copyFile returns; any exception skips it and is only
                // logged.
                Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show();
            } else {
                saveImageSingle(currentFileName);
            }
        } catch (Exception ex) {
            LiveChatUtil.log(ex);
        }
    }

    /**
     * Any earlier file of the same name is renamed to the name followed by the folder's entry
     * count. With three entries, "pic.jpg" becomes "pic.jpg(3)", and the new copy is written under
     * the plain name.
     */
    public void saveImageSingle(String imagename) {
        try {
            File mobilistenDirectory = new File(Environment.getExternalStorageDirectory(), "/Mobilisten/Mobilisten Images");

            if (!mobilistenDirectory.exists()) {
                mobilistenDirectory.mkdirs();
            }
            FileCache fileCache = new FileCache(getApplicationContext());
            File inputFile = fileCache.getFile(imagename);
            File outputFile = fileInDirectory(mobilistenDirectory, imagename);
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            } else {
                File[] files = mobilistenDirectory.listFiles();
                File from = outputFile;
                File to = fileInDirectory(mobilistenDirectory, imagename + "(" + files.length + ")");
                from.renameTo(to);
            }
            LiveChatUtil.copyFile(inputFile, outputFile);
            Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            LiveChatUtil.log(ex);
        }
    }

    /**
     * Resolves the name inside the directory and throws IOException if the canonical path leaves
     * it. A name like "../x.jpg" fails, and the callers catch and log this, so nothing is written.
     */
    private static File fileInDirectory(File directory, String name) throws IOException {
        File file = new File(directory, name);
        String basePath = directory.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("File name is outside of the target directory: " + name);
        }
        return file;
    }
}
