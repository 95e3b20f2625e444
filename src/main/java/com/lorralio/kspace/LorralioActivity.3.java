package com.lorralio.kspace;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lorralio.common.FileUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public abstract class LorralioActivity extends ActivityGroup implements View.OnClickListener {

	public static String	mszJsonItem_StudyHome	= "";
	public static String	mszMsgLoading			= "로딩 중 입니다.\n잠시만 기다려주세요";

	public static boolean	misLockPage								= false;
	public static int		nChecked_App							= 0;
	public static String	mszButtonConfirm						= "확인",	mszButtonCancel="취소", mszTitle01="알림",
			mszFileDownloadProgressUrl;

	
	void launch(String string) {
		final String[] args = string.split(":", 2);

		if ("menu".equals(args[0])) {
			startActivity(new Intent(getApplicationContext(), android.view.Menu.class).putExtra("jsonItem", args[1]));
		}

		else if ("previewList".equals(args[0])) {
			startActivity(new Intent(getApplicationContext(), PreviewList.class).putExtra("jsonItem", args[1]));
		}

		else if ("previewGallery".equals(args[0])) {
			startActivity(new Intent(getApplicationContext(), PreviewGallery.class).putExtra("jsonItem", args[1]));
		}

		else if ("preview".equals(args[0])) {
			startActivity(new Intent(getApplicationContext(), Preview.class).putExtra("jsonItem", args[1]));
		}

		else if ("noticeList".equals(args[0])) {
			startActivity(new Intent(getApplicationContext(), NoticeList.class).putExtra("jsonItem", args[1]));
		}

		else if ("goMain".equals(args[0])) {
			if(misLockPage && getLocalClassName().toLowerCase().equals("studyhome"))
			{
				new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage("평가를 완료하지 않고 이동하실 경우 부분 저장되지 않으며, 다시 접속하시면 새로운 문항이 출제됩니다.\n그래도 이동하시겠습니까?")
						.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int whichButton) {
						startActivity(new Intent(getApplicationContext(), Main.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
						misLockPage = false;
					}
				}).setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int whichButton) {
					}
				}).show();
			}
			else
			{
				startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		}

		else if ("info".equals(args[0])) {
			Intent intent = new Intent().setClassName(getApplicationContext(), getPackageName() + "." + args[1]);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			if ("MyDesk".equals(args[1])) intent = new Intent(getApplicationContext(), StudyHome.class);

			if (getPackageManager().resolveActivity(intent, 0) != null) startActivity(intent);
			else {
				new AlertDialog.Builder(this).setMessage("준비 중 입니다.").setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int whichButton) {
					}
				}).show();
			}
		}

		else if ("dial".equals(args[0])) {
			startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + args[1])));
		}

		else if ("bulletin".equals(args[0])) {
			setViewTitle("학습/상담이력");
			startActivity(new Intent(getApplicationContext(), NoticeList.class).putExtra("jsonItem", args[1]));
		}

		else if ("doc".equals(args[0])) {
			fileDownloadProc(args[1]);
		}

		else if ("movie".equals(args[0])) {
			if (args[1].startsWith("rtsp")) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(args[1])).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
			else if (args[1].startsWith("http")) {
				final Intent intent = new Intent(getApplicationContext(), MovieView.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("movieUrl", args[1]);
				startActivity(intent);
			} else {
				new AlertDialog.Builder(this).setMessage("지원하지 않는 영상 포맷입니다.").setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int whichButton) {
					}
				}).show();
			}
		}

		else if ("link".equals(args[0])) {
			String[] sSubArgs = args[1].split(":");
			Intent intent = new Intent(getApplicationContext(), WebPageView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("url", sSubArgs[0] + ":" + sSubArgs[1]);
			intent.putExtra("title", sSubArgs[2]);
			startActivity(intent);
		}

		else if ("mydeskdetail".equals(args[0])) {
			Main.bCheck_Lorralio = false;
			mszJsonItem_StudyHome = args[1];
			startActivity(new Intent(getApplicationContext(), StudyHome.class).putExtra("jsonItem", mszJsonItem_StudyHome).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}

		else if ("company".equals(args[0])) {
			startActivity(new Intent(getApplicationContext(), Company.class).putExtra("groupid", args[1]));
		}
		
		//진행률(진도율 계산)
		else if ("progressCheck".equals(args[0])) {
			String[] subargs = args[1].split(",");
			
			final String[] subjArgs = subargs[0].split("-", 5);
			try {
				final ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("subj", subjArgs[0]));
				nameValuePairs.add(new BasicNameValuePair("year", subjArgs[1]));
				nameValuePairs.add(new BasicNameValuePair("subjseq", subjArgs[2]));
				nameValuePairs.add(new BasicNameValuePair("lesson", subjArgs[3]));

				final HttpPost httpPost = new HttpPost("/main/gateCheckProgress.crd");
				
				String charset = "UTF-8";
				if ( nChecked_App== 0 ) charset = "UTF-8";
				else charset = "EUC_KR";
				
				
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, charset));

				if ("OK".equals(((LorralioApplication) getApplication()).executeHttpClient(httpPost).getString("result"))) {
					Message message = mProgressHandler.obtainMessage();
					message.what = 0;
					message.arg1 = Integer.parseInt(subjArgs[4]);
					mProgressHandler.sendMessageDelayed(message, 500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			launch(subargs[1]);
		}


		else if ("goStudyHome".equals(args[0]))
		{
			((ImageButton) (findViewById(R.id.top_StudyHome_ImageBtn))).setVisibility(View.GONE);
			nChecked_App = 0;
			startActivity(new Intent(this, StudyHome.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}

		else if ("notice".equals(args[0]))
			startActivity(new Intent(getApplicationContext(), NoticeList.class).putExtra("jsonItem", "{groupid:\"" + args[1] + "\",type:\"notice\"}"));
	}

	public void photoViewAttacher(String url) {

		try 
		{
			String szFileExp = url.substring(url.lastIndexOf(".")+1);
			if(szFileExp.toLowerCase().contains("jpg") || szFileExp.toLowerCase().contains("png") || szFileExp.toLowerCase().contains("gif"))
			{
				Intent intent = new Intent(this, WebNewPageView.class);
				intent.putExtra("szImageUrl", url);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, WebNewActivityPageView.class);
				intent.putExtra("url", url);

				startActivity(intent);
			}
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void photoViewAttacher(String url, String flag) {
		try 
		{
			if ( flag.equals("false") )
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
			}
			else if ( flag.equals("true") )
			{
				String szFileExp = url.substring(url.lastIndexOf(".")+1);
				if(szFileExp.toLowerCase().contains("jpg") || szFileExp.toLowerCase().contains("png") || szFileExp.toLowerCase().contains("gif"))
				{
					Intent intent = new Intent(this, WebNewPageView.class);
					intent.putExtra("szImageUrl", url);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(this, WebNewActivityPageView.class);
					intent.putExtra("url", url);

					startActivity(intent);
				}
			}
				
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 파일 다운로드 및 Intent 로 View 확인 요청 
	 * @param szFileUrl 다운로드할 파일 URL
	 */
	public void fileDownloadProc(final String szFileUrl) {
		mProgressDialog = ProgressDialog.show(this, "", mszMsgLoading, true, true);
		final Runnable runnable = new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), mszMsg, Toast.LENGTH_LONG).show();
			}
		};

		new Thread(new Runnable() {
			public void run() {
				fileDownload(szFileUrl);
				mProgressDialog.dismiss();
				mHandler.post(runnable);
			}
		}).start();
	}

	 /**
	  * 처리 결과 메시지
	  */
	private String	mszMsg;

	

	public void fileDownload(String szFileUrl) {
		try
		{
			String szExternalStatus = Environment.getExternalStorageState();
			if(!szExternalStatus.equals(Environment.MEDIA_MOUNTED))
			{
				Toast.makeText(this, "SD 카드가 반드시 필요합니다.", Toast.LENGTH_LONG).show();
				return;
			}
			
			String	szFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lorralio",
					szEncodingfileName="", szSaveFileName="", fileName="", szUrlFullPath="";
					
			//SD 카드에 해당 디렉토리가 있는지 확인
			File fpOutFile = new File(szFilePath);
			if( fpOutFile.exists() == false ) {	// 디렉토리가 없다면...
				if( !fpOutFile.mkdir() ) {		// 디렉토리 생성
					Toast.makeText(this, "파일을 저장할 폴더를 생성할 수 없습니다.\n"+szFilePath, Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			if ( szFileUrl.length() > 0 )
			{
				String[] tempArr = szFileUrl.split("/");
				fileName = tempArr[tempArr.length-1];
				try 
				{
					szEncodingfileName = new String(fileName.getBytes(), "UTF-8");
					szEncodingfileName = szEncodingfileName.replace("+", "%20");
					szSaveFileName = new String(fileName.getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
					
				szUrlFullPath = szFilePath + "/" + szSaveFileName;
				szFileUrl = szFileUrl.replace(tempArr[tempArr.length-1], "") + szEncodingfileName;
				
				InputStream in = null;
				FileOutputStream out = null;
				byte[] buf = new byte[100];
				
				try {
					URL url = new URL(szFileUrl);
					
					in = url.openStream();
					
					File file = new File(szFilePath, fileName);
					out = new FileOutputStream(file);
					
					int count = 0;
					while((count = in.read(buf)) != -1) 
					{
						out.write(buf, 0, count);
						out.flush();
					}
					mszMsg = szUrlFullPath+"\n"+"파일저장 완료";
					
					//MIME Type 확인 
					String[]	szFileNameTmp = null;

					szFileNameTmp = fileName.toLowerCase().split("\\.");

					String 	szMimeType = FileUtils.getMimeType("dumy."+szFileNameTmp[szFileNameTmp.length-1]),
							szFileExp = szFileNameTmp[szFileNameTmp.length-1].substring(szFileNameTmp[szFileNameTmp.length-1].lastIndexOf(".")+1, szFileNameTmp[szFileNameTmp.length-1].length());
					
					Toast.makeText(getApplicationContext(), "/Lorralio/"+fileName+" 로 저장되었습니다.", Toast.LENGTH_LONG).show();
					
					if(szMimeType != null)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if(szFileExp.equals("pdf") || szFileExp.equals("PDF"))
							intent.setDataAndType(Uri.fromFile(file), "application/pdf");
						else if(szFileExp.equals("doc") || szFileExp.equals("docx"))
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
						else if(szFileExp.equals("xls") || szFileExp.equals("xlsx"))
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
						else if(szFileExp.equals("ppt") || szFileExp.equals("pptx"))
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.presentationml.presentation");
						else if(szFileExp.equals("jpg") || szFileExp.equals("png"))
							intent.setDataAndType(Uri.fromFile(file), szMimeType);
						else if(szFileExp.equals("zip"))
							intent.setDataAndType(Uri.fromFile(file), szMimeType);
						else
							intent.setDataAndType(Uri.fromFile(file), "text/plain");
							
						try
						{
							startActivity(intent);
							
							//미디어 스캔 요청
							if( Build.VERSION.SDK_INT > 17 ) 
							{
								Uri uri = Uri.fromFile(file);
								Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
							    sendBroadcast(scanFileIntent);
							} 
							else 
							{   
								Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
								Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
								sendBroadcast(scanFileIntent);
							}
						} 
						catch ( Exception e ) {
							mszMsg = "이 파일의 확장자는 ["+szMimeType+"] 입니다. 확인 가능한 파일은 pdf, doc, docx, xls, xlsx, ppt, pptx, txt, jpg, gif, bmp, png 입니다.";
						}
					}
					
				} catch( MalformedURLException e1 ) {
					mszMsg = "파일 다운로드가 실패하였습니다.";
				} catch( IOException e2 ) {
					mszMsg = "파일 다운로드가 실패하였습니다.";
				} finally {
					try {
						if(in != null) in.close();
						if(out != null) out.close();
					} catch( IOException e ) { 
						mszMsg = "파일 다운로드가 실패하였습니다.";
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	public void fileDownloadProgress(String szFileDownloadProgressUrl)
	{
		mszFileDownloadProgressUrl = szFileDownloadProgressUrl;
		File file = new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath()), "SamsungU");
		if (!file.exists() && !file.mkdir()) { // 다운로드받을 디렉토리가 없을경우 생성
			Toast.makeText(this, "파일을 저장할 폴더를 생성할 수 없습니다.\n", Toast.LENGTH_SHORT).show();
			return;
		}

		new DownloadFilefromInternet().execute();
	}
	

	
	/**
	 * 웹에서 호출용 파일 다운로드 및 뷰어
	 * @param szRealName 파일명
	 * @param szFileUrl 파일경로+이름
	 */
	public void fileDownloadProcWeb(final String szRealName, final String szFileUrl) {
		mProgressDialog = ProgressDialog.show(this, "", mszMsgLoading, true, true);
		
		final Runnable runnable = new Runnable() {
			public void run() {
				if ( mszMsg.startsWith("[Error]") )
				{
					Toast.makeText(getApplicationContext(), mszMsg, Toast.LENGTH_LONG).show();
				}
				else
				{
					String szFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Lorralio/download/"+szRealName;
					
					File fpOutFile = new File(szFilePath);
					
					//MIME Type 확인
					String[]	szFileNameTmp = null;

					szFileNameTmp = szRealName.toLowerCase().split("\\.");

					String 	szMimeType = FileUtils.getMimeType("dumy."+szFileNameTmp[szFileNameTmp.length-1]),
							szFileExp = szFileNameTmp[szFileNameTmp.length-1].substring(szFileNameTmp[szFileNameTmp.length-1].lastIndexOf(".")+1, szFileNameTmp[szFileNameTmp.length-1].length());
					
					Log.i("fileDownloadProcWeb", "[szMimeType]================== "+szMimeType);
					if(szMimeType != null)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(fpOutFile));
						intent.setDataAndType(Uri.fromFile(fpOutFile), szMimeType);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						if(szFileExp.equals("pdf"))
							intent.setDataAndType(Uri.fromFile(fpOutFile), "application/pdf");
						else if(szFileExp.equals("doc") || szFileExp.equals("docx"))
							intent.setDataAndType(Uri.fromFile(fpOutFile), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
						else if(szFileExp.equals("xls") || szFileExp.equals("xlsx"))
							intent.setDataAndType(Uri.fromFile(fpOutFile), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
						else if(szFileExp.equals("ppt") || szFileExp.equals("pptx"))
							intent.setDataAndType(Uri.fromFile(fpOutFile), "application/vnd.openxmlformats-officedocument.presentationml.presentation");

						try {
							startActivity(intent);
						} catch (Exception e) {
							mszMsg = "해당 파일의 확장자는 PC에서 다운로드 가능합니다.";
							Toast.makeText(getApplicationContext(), mszMsg, Toast.LENGTH_LONG).show();
						}
					}
					else
						Toast.makeText(getApplicationContext(), "파일 열기 실패\n파일 형식을 알 수 없습니다.", Toast.LENGTH_LONG).show();
				}
			}
		};

		new Thread(new Runnable() {
			public void run() {
				File downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Lorralio/download");
				if ( isInsideFolder(downloadDir, szRealName) )
					mszMsg = FileUtils.fileDownloadWeb(szRealName, szFileUrl);
				else
					mszMsg = "[Error] 파일 다운로드가 실패하였습니다.";
				mProgressDialog.dismiss();
				mHandler.post(runnable);
			}
		}).start();
	}
	


	
	private static boolean isInsideFolder(File base, String name) {
		if (name == null || name.length() == 0) return false;
		try {
			String basePath = base.getCanonicalPath();
			String path = new File(base, name).getCanonicalPath();
			return path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	Handler mProgressHandler;
	final Handler mHandler = new Handler();
	private ProgressDialog mProgressDialog = null;
	


}
