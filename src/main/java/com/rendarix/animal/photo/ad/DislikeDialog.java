/*
 * Custom dislike dialog for the SDK's express ads. It lists the ad's filter words, flattened so
 * nested options become plain rows, in the list view of dlg_dislike_custom. The SDK base class
 * takes the layout and list id from the overrides, and onCreate then fills the list through
 * FilterWordAdapter. Tapping a row dismisses the dialog and passes the chosen FilterWord to the
 * listener from setFilterWordListener. AdLoader uses that listener to empty the ad container.
 */
package com.rendarix.animal.photo.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.identification.everything.photo.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {


    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;

    public DislikeDialog(@NonNull Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // The flattened list is a new ArrayList built once here. The adapter reads it, and
        // getPersonalizationPrompt is read once as well.
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Depth-first: a word with second options is replaced by its leaf options, kept in order. For
     * example, [A, B{B1, B2}, C] becomes [A, B1, B2, C]. A null list, at any level, adds nothing,
     * and the top-level result is then empty.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        List<FilterWord> result = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord filterWord : filterWords) {
                if (filterWord.hasSecondOptions()) {
                    result.addAll(flattenFilterWords(filterWord.getOptions()));
                } else {
                    result.add(filterWord);
                }
            }
        }
        return result;
    }

    // 自定义接口
    public interface OnDislikeListener {}

    // 监听过滤词点击事件
    public interface OnFilterWordSelectedListener {
        void onFilterWordSelected(FilterWord filterWord);
    }

    /**
     * Null until setFilterWordListener is called. Without a listener, a tap only dismisses the
     * dialog.
     */
    private OnFilterWordSelectedListener dislikeCallback;

    // 设置监听器
    public void setFilterWordListener(OnFilterWordSelectedListener callback) {
        this.dislikeCallback = callback;
    }

    public void setDislikeListener(OnDislikeListener callback) {}

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Tells the base dialog which view in the layout is its TTDislikeListView. The id must
        // match the one looked up in onCreate.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTDislikeListView dislikeListView = findViewById(R.id.lv_dislike_custom);

        dislikeListView.setAdapter(new FilterWordAdapter());
        dislikeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes whether or not a listener is set.
                dismiss();
                // 点击后隐藏或移除广告
                if (dislikeCallback != null) {
                    FilterWord filterWord = null;
                    try {
                        // If the lookup or the cast fails, filterWord stays null and the listener
                        // is still called with null.
                        filterWord = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }
                    dislikeCallback.onFilterWordSelected(filterWord);
                }
            }
        });
    }

    class FilterWordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // filterWords is set once from flattenFilterWords, which returns a list, so the row
            // count is its size. An empty list gives zero rows.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord filterWord = (FilterWord) getItem(position);

            // Builds a new TextView for every row and ignores convertView, so rows are not reused.
            // Each row shows the word's name centred in black text with 40 px padding on every
            // side.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());

            return textView;
        }
    }

}
