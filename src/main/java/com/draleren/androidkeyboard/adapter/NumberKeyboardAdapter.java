/*
 * Fills a number-pad grid with one key label per item and passes each key press to the registered
 * callback. A label starting with a digit is reported as the key type NUMBER along with its own
 * text, so "7" gives ("NUMBER", "7"). Any other label is passed unchanged as both arguments. The
 * listener must be set before any key is pressed.
 */
package com.draleren.androidkeyboard.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.adapter.Comm.CommSimpleAdapter;
import com.draleren.androidkeyboard.adapter.Comm.ViewHolder;

import java.util.List;

public class NumberKeyboardAdapter extends CommSimpleAdapter<String> {

    private KeyBoardCallBack mKeyBoardListener;

    public NumberKeyboardAdapter(Context context, int itemLayoutId, List<String> mData) {
        super(context, itemLayoutId, mData);
    }

    @Override
    public void convert(ViewHolder holder, String item) {
        holder.setText(R.id.tv_key,item);
        holder.setViewOnClickListener(R.id.tv_key, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvKey = (TextView) v;
                String keyString = tvKey.getText().toString();
                char[] chars = keyString.toCharArray();
                // The length check stops an empty label being read at index 0. Only the first
                // character decides, so "12" also counts as NUMBER.
                if (chars.length > 0 && chars[0] >= '0' && chars[0] <= '9') {
                    keyString= "NUMBER";
                }
                mKeyBoardListener.onClick(keyString,tvKey.getText().toString());
            }
        });
    }

    public void setKeyBoardListener(KeyBoardCallBack keyBoardListener){
        mKeyBoardListener = keyBoardListener;
    }

    public interface KeyBoardCallBack{
        void onClick(String keyString,String originString);
    }
}
