/*
 * Shows a book's detail for the id in the launching intent. A cached copy is shown at once when
 * there is one, and the book is shown again when the pulled copy arrives. The read button opens
 * the reader for the same id. The favourite button adds or removes the book in the local database
 * and then relabels itself. show keeps the last book it was given, and the favourite toggle needs
 * that book before it does anything.
 */
package com.tormevex.ebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.util.ImageManager;
import com.tormevex.ebase.data.Book;
import com.tormevex.ebook.data.BookDataMan;
import com.tormevex.ebook.db.BookHSQLDataMan;

/** A book's detail: its cover, title, category and chapter count, a read button and the favourite toggle. */
public class BookDetailActivity extends ETActivity {
    private Long bookId;
    private Book book;
    private TextView favorBtn;

    public static void openById(Long bookId, Context context) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("id", bookId);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The same as openById, under the name that the lists call. */
    public static void openBookDetail(Long bookId, Context context) {
        openById(bookId, context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_book_detail);
        // Read back as a Long because openById puts a Long extra; it is null when the activity is
        // started without that extra.
        bookId = (Long) getIntent().getSerializableExtra("id");
        favorBtn = (TextView) findViewById(R.id.favorBtn);
        findViewById(R.id.readBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewBookBrowserActivity.openByBookId(bookId, BookDetailActivity.this, v);
            }
        });
        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a book has been shown there is nothing to save, so the tap is ignored.
                if (book == null) {
                    return;
                }
                if (BookHSQLDataMan.getDbDataManager().isFavoriteBook(bookId)) {
                    BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book);
                } else {
                    BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);
                }
                refreshFavor();
            }
        });
        Book cached = BookDataMan.getBookDataMan().getCacheBook(bookId);
        if (cached != null) {
            show(cached);
        }
        // Runs even after a cache hit, so the screen is refreshed with the pulled copy;
        // responseNoData leaves whatever is already shown.
        BookDataMan.getBookDataMan().pullBookByBookId(bookId, new DataListener<Book>() {
            @Override
            public void responseData(Book data) {
                show(data);
            }

            @Override
            public void responseNoData() {
            }
        });
    }

    private void show(Book book) {
        this.book = book;
        ((TextView) findViewById(R.id.title)).setText(book.getTitle());
        ((TextView) findViewById(R.id.subtitle)).setText(book.getCategory() + "  共" + book.getChapterNum() + "章\n"
                + (book.getSubtitle() == null ? "" : book.getSubtitle()));
        // Uses the big image, and falls back to the main image when the big one is null.
        ImageManager.bindImage((ImageView) findViewById(R.id.mainimage), book.getBigImgUrl() != null
                ? book.getBigImgUrl() : book.getMainImage());
        refreshFavor();
    }

    private void refreshFavor() {
        favorBtn.setText(BookHSQLDataMan.getDbDataManager().isFavoriteBook(bookId) ? "已收藏" : "收藏");
    }
}
