/*
 * Acts as an invisible bridge. On first creation it opens the system content picker with the
 * shared SelectionSpec's types and limit, then turns the returned URIs into a result Intent. When
 * a follow-up class name is set, it also starts that screen with the same selection before
 * returning the result and finishing.
 */
package com.ixnevex.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择页：交给系统的媒体选择器挑选，选好后按设置跳到指定页面或把结果返回给发起页
 */
public class MatisseActivity extends Activity {

    private static final int REQUEST_CODE_PICK = 23;

    private SelectionSpec mSpec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSpec = SelectionSpec.getInstance();
        // The theme is applied before super.onCreate so the window is built with it; a value of 0
        // keeps the manifest theme.
        if (mSpec.themeId != 0) {
            setTheme(mSpec.themeId);
        }
        super.onCreate(savedInstanceState);
        // Skipped after recreation, such as a rotation, so the picker is not opened a second time
        // while its result is pending.
        if (savedInstanceState == null) {
            openPicker();
        }
    }

    private void openPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ArrayList<String> mimeTypes = new ArrayList<>();
        if (mSpec.mimeTypeSet != null) {
            for (MimeType type : mSpec.mimeTypeSet) {
                mimeTypes.add(type.getMimeTypeName());
            }
        }
        if (mSpec.onlyShowVideos()) {
            intent.setType("video/*");
        } else {
            intent.setType("*/*");
        }
        if (!mimeTypes.isEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSpec.maxSelectable > 1);
        // When no app can handle the request, the screen cancels at once instead of failing on
        // launch.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK) {
            return;
        }
        ArrayList<Uri> selected = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Keeps at most maxSelectable URIs and skips null ones. With a limit of 3 and 5
                // picked, the first 3 are kept.
                for (int i = 0; i < clipData.getItemCount() && selected.size() < mSpec.maxSelectable; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        selected.add(uri);
                    }
                }
            } else if (data.getData() != null) {
                selected.add(data.getData());
            }
        }
        // A back press, a failure or an empty result all report RESULT_CANCELED.
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : selected) {
            // These are URI strings, not file-system paths.
            paths.add(uri.toString());
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, selected);
        result.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        // The follow-up screen is started and the result is still set below, so the caller
        // receives the selection either way.
        if (!TextUtils.isEmpty(mSpec.turnToClass)) {
            turnTo(selected, paths);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * 按类名打开后续页面（例如发布页），带上选中项与设置的参数
     */
    private void turnTo(ArrayList<Uri> selected, ArrayList<String> paths) {
        Intent intent = new Intent().setClassName(this, mSpec.turnToClass);
        if (mSpec.keyValues != null) {
            for (Map.Entry<String, String> entry : mSpec.keyValues.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Selection extras are added after keyValues, so a custom entry with the same key is
        // overwritten.
        intent.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, selected);
        intent.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "跳转失败", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(intent);
    }
}
