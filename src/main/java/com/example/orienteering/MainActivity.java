package com.example.orienteering;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * メインアクティビティクラス
 *
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Read when starting and when the map screen returns, so it must be set in onCreate before
	 * either can happen.
	 */
	CheckBox chkBox = null;

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);

		// チェクボックスの取得
		chkBox = (CheckBox) findViewById(R.id.checkbox_id);

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// チェックボックスに登録
		chkBox.setOnClickListener(new checkBoxHandler());
	}


	/**
	 * スタートボタンが押されたら呼び出されるメソッド
	 * @param view button
	 */
	public void onClickStartButton(View view) {
		Intent intent = new Intent(this, MapsActivity.class);
		// The extra is only added when checked, and MapsActivity treats a missing extra as false.
		if(chkBox.isChecked()) {
			intent.putExtra("reset", true);
		}
		// 周回先で戻ってきたらチェックを外す
		startActivityForResult(intent, 100);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 must match the request code used in onClickStartButton.
		if(requestCode == 100 && chkBox.isChecked()) {
			chkBox.setChecked(false);
		}
	}


    /**
     * メニュー作成のメソッド
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * メニュー項目が選択されたときのメソッド
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


	/**
	 * チェックボックスのイベント処理クラス
	 *
	 */
	private final class checkBoxHandler implements
	android.view.View.OnClickListener {

		/**
		 * チェックボックスのクリックイベント処理（チェック時のみ）
		 */
		@Override
		public void onClick(View v) {

			// チェックがついていたらアラートの表示
			if (chkBox.isChecked()) {
				// The dialog's buttons are crossed: "OK" is the negative button and keeps the
				// check, while "Cancel" is the positive button and clears it. Only checking the
				// box opens the dialog; unchecking does nothing.
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

				// アラートのメッセージを設定
				builder.setMessage(R.string.alert_message);
				// アラートの肯定ボタン押された時の処理
				builder.setNegativeButton("OK", null)
				.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// チェックをはずす
						chkBox.setChecked(false);
					}
				});
				// アラートダイアログの表示
				builder.show();
			}
		}
	}
}
