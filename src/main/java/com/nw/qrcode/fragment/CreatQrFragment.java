/*
 * A tab that turns the typed text into a 400 by 400 pixel QR bitmap with CodeUtils.createImage and
 * shows it in the ImageView. Empty text gives a short toast and leaves the image as it was.
 */
package com.nw.qrcode.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nw.qrcode.R;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class CreatQrFragment extends Fragment {

    public static CreatQrFragment newInstance() {
        return new CreatQrFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creat_qr, container, false);
        // Both views are final so that the click listener reads the text as it is at click time
        // and writes into the same ImageView.
        final EditText contentEdit = view.findViewById(R.id.et_content);
        final ImageView qrImage = view.findViewById(R.id.iv_qr);
        view.findViewById(R.id.btn_creat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = contentEdit.getText().toString();
                // TextUtils.isEmpty is true for an empty string. Text made only of spaces is not
                // empty and is encoded.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getActivity(), "Please enter the text", Toast.LENGTH_SHORT).show();
                } else {
                    qrImage.setImageBitmap(CodeUtils.createImage(text, 400, 400));
                }
            }
        });
        return view;
    }
}
