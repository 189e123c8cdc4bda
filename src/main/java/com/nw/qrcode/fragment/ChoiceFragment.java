/*
 * A tab that lets the user pick an image with ACTION_PICK, resolves it to a file path with
 * BitmapUtils, and decodes its QR code through CodeUtils, with this fragment as the decode
 * callback. A decoded text is shown full screen by ScanResultFragment.show. A failure gives a long
 * toast.
 */
package com.nw.qrcode.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nw.qrcode.R;
import com.nw.qrcode.utils.BitmapUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/** The Choice tab: decodes the QR code of a picture from the image picker. */
public class ChoiceFragment extends Fragment implements CodeUtils.AnalyzeCallback {

    public static ChoiceFragment newInstance() {
        return new ChoiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice, container, false);
        view.findViewById(R.id.btn_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Because the fragment's own startActivityForResult is used, the result comes back
                // to this fragment's onActivityResult, which matches the same code 112.
                startActivityForResult(intent, 112);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 112 && data != null) {
            try {
                // A null path (no file: Uri and no MediaStore row) still goes to analyzeBitmap.
                // Any exception thrown while resolving the path or decoding ends in the same
                // failure toast.
                CodeUtils.analyzeBitmap(BitmapUtils.getPath(getActivity(), data.getData()), this);
            } catch (Exception e) {
                onAnalyzeFailed();
            }
        }
    }

    @Override
    public void onAnalyzeSuccess(Bitmap bitmap, String result) {
        ScanResultFragment.show(getActivity(), result);
    }

    @Override
    public void onAnalyzeFailed() {
        Toast.makeText(getActivity(), "Parsing the QR code failed!", Toast.LENGTH_LONG).show();
    }
}
