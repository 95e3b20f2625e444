package com.lorralio.kspace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

/**
 * Page turn asked by the DRM player (onRightClickDrm / onLeftClickDrm): it has no view of its own,
 * moves to the next or previous page the way the content screens' arrows do, and is closed by the
 * next screen (real_GoEduCountView) or by the lesson dialogs of getEduContPage.
 */
public class EduContView00 extends LorralioActivity {
	final String _TAG = "EduContView00";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		int nObjNo = extras.getInt("objectNo");
		int nPageNo = extras.getInt("pageNo");
		boolean bRight = "onRightClick".equals(extras.getString("click"));

		int[] nEns = getEduContPage(bRight ? 1 : -1, nObjNo, nPageNo);

		if (nObjNo == nEns[0] && nPageNo == nEns[1]) {
			if (bPreview_Play) {
				String szMsg;
				if (b_kodLesson)
					szMsg = bRight ? mszMessage14 : "학습을 종료합니다.";
				else
					szMsg = bRight ? "학습 미리보기를 완료하였습니다." : "학습 미리보기를 종료합니다.";

				new AlertDialog.Builder(this)
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(mszTitle01)
						.setMessage(szMsg)
						.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (b_kodLesson) {
									b_kodLesson = false;
									b_kodMovieView_end = true;
								}
								bPreview_Play = false;
								finish();
							}
						}).show();
			}
		} else if (bRight && b_eduNextStudyPoint) {
			Log.e(_TAG, "b_eduNextStudyPoint " + b_eduNextStudyPoint);
		} else {
			goEduContView(nEns[0], nEns[1]);
		}
	}
}
