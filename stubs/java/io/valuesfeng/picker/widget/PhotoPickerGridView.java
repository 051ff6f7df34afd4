// Small working replacement for the picture picker's PhotoPickerGridView: a grid of picked photos plus an "add"
// cell (while fewer than max) that opens the system image picker with the loader's request code; long-press
// removes a photo. getBase64Photos encodes the photos off the main thread and answers on the main looper.
package io.valuesfeng.picker.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import io.valuesfeng.picker.listener.GetBase64PhotosListener;

public class PhotoPickerGridView extends GridView {

    public interface PhotoPickerImageLoader {
        void loadImage(String url, ImageView imageView);

        int getRequestCode();

        int getLayoutId();

        void deletePic();
    }

    private final List<String> photos = new ArrayList<>();
    private int max = 9;
    private PhotoPickerImageLoader loader;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return photos.size() < max ? photos.size() + 1 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return position < photos.size() ? photos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = getColumnWidth() > 0 ? getColumnWidth() : (int) (80 * getResources().getDisplayMetrics().density);
            if (position >= photos.size()) {
                TextView add = new TextView(getContext());
                add.setText("+");
                add.setTextSize(32);
                add.setGravity(Gravity.CENTER);
                add.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
                add.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, size));
                return add;
            }
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, size));
            if (loader != null) {
                loader.loadImage(photos.get(position), iv);
            }
            return iv;
        }
    };

    public PhotoPickerGridView(Context context) {
        this(context, null);
    }

    public PhotoPickerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        int gap = (int) (6 * getResources().getDisplayMetrics().density);
        setHorizontalSpacing(gap);
        setVerticalSpacing(gap);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= photos.size() && getContext() instanceof Activity && loader != null) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    ((Activity) getContext()).startActivityForResult(intent, loader.getRequestCode());
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= photos.size()) {
                    return false;
                }
                photos.remove(position);
                adapter.notifyDataSetChanged();
                if (loader != null) {
                    loader.deletePic();
                }
                return true;
            }
        });
    }

    public void setMax(int max) {
        this.max = max;
        adapter.notifyDataSetChanged();
    }

    public void setImageLoader(PhotoPickerImageLoader loader) {
        this.loader = loader;
        adapter.notifyDataSetChanged();
    }

    /** Adds picked photo paths, keeping at most max. */
    public void addPhotos(ArrayList<String> paths) {
        for (String p : paths) {
            if (photos.size() < max && !photos.contains(p)) {
                photos.add(p);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** The photos' bytes as Base64 (no line breaks), joined with the separator; unreadable photos are left out. */
    public void getBase64Photos(final Activity activity, final String separator, final GetBase64PhotosListener listener) {
        final List<String> paths = new ArrayList<>(photos);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder sb = new StringBuilder();
                for (String path : paths) {
                    try {
                        InputStream in = path.startsWith("content:") || path.startsWith("file:")
                                ? activity.getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        if (sb.length() > 0) {
                            sb.append(separator);
                        }
                        sb.append(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                    } catch (Exception ignored) {
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.getBase64Photos(sb.toString());
                    }
                });
            }
        }).start();
    }
}
