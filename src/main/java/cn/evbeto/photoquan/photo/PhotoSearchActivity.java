/*
 * A search screen: the keyboard's search action passes the typed text to the
 * GamePhotoSearchListFragment that the layout holds, the delete button clears the field, and
 * cancel goes back.
 */
package cn.evbeto.photoquan.photo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.photo.fragment.GamePhotoSearchListFragment;

public class PhotoSearchActivity extends FragmentActivity implements
		OnEditorActionListener, OnClickListener {
	private Button btn_cancle;
	private EditText et_search;
	private ImageButton ibtn_del;
	private String keyword;
	private GamePhotoSearchListFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_search);
		ibtn_del = (ImageButton) findViewById(R.id.ibtn_del);
		ibtn_del.setOnClickListener(this);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(this);
		// The fragment is declared in the layout and found by its id, not added in code.
		fragment = (GamePhotoSearchListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action starts a search; returning true consumes every editor action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			keyword = v.getText().toString();
			fragment.search(keyword);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			onBackPressed();
			break;
		case R.id.ibtn_del:
			// Clears only the text; results already shown in the fragment stay.
			et_search.setText("");
			break;

		default:
			break;
		}
	}
}
