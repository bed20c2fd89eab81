package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Lets the user pick a photo with the system picker and hands it to BasicActivity. */
public class BasicFragment extends Fragment {
    /**
     * Matched in onActivityResult, so results of other requests are ignored.
     */
    static final int REQUEST_PICK_IMAGE = 10;

    public static BasicFragment newInstance() {
        return new BasicFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        Button pick = new Button(inflater.getContext());
        pick.setId(android.R.id.button1);
        pick.setText("Pick a photo");
        pick.setOnClickListener(v -> pickImage());
        layout.addView(pick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select a photo"), REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null intent or an intent without a Uri does nothing; the cast
        // requires the host activity to be a BasicActivity.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            ((BasicActivity) getActivity()).startResultActivity(data.getData());
        }
    }
}
