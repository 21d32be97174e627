/*
 * Builds a bottom share card once per dialog and shows it on request. The constructor packs its
 * arguments into a TataActicle for the topic share, fills in the title and link text, and wires
 * three buttons. The buttons copy the link, share the item, or cancel, and each one closes the
 * popup after its action.
 */
package com.tormevex.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.base.R;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.TataActicle;

/**
 * Shares an item's page: a card at the bottom with its title and link, a button that copies the
 * link and one that shares the item (source is its type) to the social circle.
 */
public class ShareDialog {
    private final PopupWindow popup;

    public ShareDialog(final Activity activity, String title, String source, final String url, String imgUrl, Long id) {
        // This item, not the link text, is what the topic button shares, so it must carry the id,
        // type and title the topic screen needs.
        final TataActicle item = new TataActicle();
        item.setId(id);
        item.setType(source);
        item.setTitle(title);
        item.setImgUrl(imgUrl);
        // Only one image URL is given, so it fills both the small and the big image of the shared
        // item.
        item.setBigImgUrl(imgUrl);
        View view = LayoutInflater.from(activity).inflate(R.layout.share_dialog, null);
        ((TextView) view.findViewById(R.id.shareTitle)).setText(title);
        ((TextView) view.findViewById(R.id.shareUrl)).setText(url);
        // The last argument makes the popup focusable, so it takes key events while it is shown.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        view.findViewById(R.id.shareCopyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Replaces the clipboard's content with the plain link under the label "link".
                clipboard.setPrimaryClip(ClipData.newPlainText("link", url));
                Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
                popup.dismiss();
            }
        });
        view.findViewById(R.id.shareTopicBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the TataActicle built above, whose type is the source argument.
                GlobalHelper.shareToTopic(activity, item);
                popup.dismiss();
            }
        });
        view.findViewById(R.id.shareCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    public void show(View parent, int gravity, int x, int y) {
        // A gravity of 0 counts as none given and places the card at the bottom; x and y are
        // offsets passed on to showAtLocation.
        popup.showAtLocation(parent, gravity == 0 ? Gravity.BOTTOM : gravity, x, y);
    }
}
