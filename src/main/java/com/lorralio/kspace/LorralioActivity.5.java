package com.lorralio.kspace;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import com.lorralio.common.GetXmlParserMap;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

public abstract class LorralioActivity extends ActivityGroup implements View.OnClickListener {
	/**
	 * Parsed manifest, shared by all activities; null or empty means it must be reloaded.
	 */
	public static HashMap mHashMap;
	public static String mszStatus = "ING";
	public static int mnStepTotal = 0;
	public static int mnStepCurrent = 0;
	public static String mszManifestXML = "";
	public static boolean misLessonChange= false;
	public static boolean bPreview_Play= false; 
	public static int nChecked_App= 0;
	
	public static Boolean bProgress_Start = false;
	public static Boolean bWant_Start_Study = false;
	public static String t_Gubun		= "";
	public static String s_Page_no      = "";
	public static boolean b_Last_Study = false;
	public static boolean b_Frist_Study = false;
	private SharedPreferences mPreferences = null;
	
	public static boolean b_eduContView = false;
	public static boolean b_chapterListPopup = false;
	public static boolean mszMainStudy = false;
	public static String b_eduRecommendType = "";
	public static String b_ExamValue = "";
	public static boolean chapterListClick = false;
	public static boolean b_eduNextStudyPoint = false;
	
	public static String mszIsAudit = "";
	
	public static String mszButtonConfirm = "확인";
	public static String mszButtonCancel = "취소";
	
	public static String mszTitle01  = "알림";
	/**
	 * Replacement texts may contain a "{0}" placeholder for the step number; the shown defaults
	 * have none, so the fallback formats in getEduContPage apply.
	 */
	public static String mszMessage03 = "차시를 학습하시겠습니까?";
	public static String mszMessage04 = "차시 학습이 완료되었습니다.";
	public static String mszMessage14 = "학습을 완료하였습니다.";
	public static String mszMessage17 = "학습데이터 가져오기를 실패 하였습니다.";
	public static String mszMessage18 = "이전 차시가 없습니다.";
	
	EduContView10 edu10;
	EduContView10 edu12;
	EduContView10 edu13;
	EduContView10 edu14;
	
	/**
	 * Returns {objectNo, pageNo} to move to for nMoveValue -1 (back), 1 (forward) or anything else
	 * (stay). When a dialog is shown, the value is returned at once, before the user answers; the
	 * dialog's buttons act later through openRequestStep, finish or Go_Progress_Check.
	 */
	public int[] getEduContPage(int nMoveValue, int nObjectNo, int nPageNo) {	/*현재 차시 명령을 파악한다. */
		
		int nMovePage[] = {1, 1};
		
		Log.i("getEduContPage", "nMoveValue " + nMoveValue + " nObjectNo " + nObjectNo + " nPageNo"+nPageNo);
		// 현재 페이지에 대한 차시 정보를 가지고 있는지 여부를 판단한다.
		if (mHashMap == null || mHashMap.size() == 0) {	
			String szManifestXMLString = "";
			// Only mode 0 prefixes the host; every other value uses mszManifestXML as given.
			if (nChecked_App == 0) {
				szManifestXMLString = "http://www.learning.example" + mszManifestXML;
				
			} else if (nChecked_App == 1) {
				szManifestXMLString = mszManifestXML;
			} else { 		
				szManifestXMLString = mszManifestXML;
			}
	    	setXml2HashMap setXml = new setXml2HashMap();
			if (Build.VERSION.SDK_INT >= 11) {
				setXml.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {szManifestXMLString} );
			} else {
				setXml.execute();
			}
			try {
				// 동기 방식
				mHashMap = (HashMap) setXml.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		
		int nStepPage = 0;
		int nObjectPage = 0;
		int[] hash_count = getCurrentPageNo(nObjectNo, nPageNo);
		
		nStepPage = hash_count[0];
		nObjectPage = hash_count[1];
		
		int nObjectTotalPage = 0;
		boolean ispage = false;
		// Object numbers are 1-based but the lookup index is 0-based, hence nObjectNo - 1.
		String szObjectTotalPage = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectTotalPage", nObjectNo - 1);
		if (szObjectTotalPage != null) {
			if (Pattern.matches("^[0-9]*$", szObjectTotalPage)) {
				nObjectTotalPage = Integer.parseInt(szObjectTotalPage); 
				ispage = false;
			} else {
				Log.e("PATTERN", "Not Number : " + szObjectTotalPage);
				ispage = true;
			}
		}
		
		// A missing or non-numeric page total shows the load-failure dialog and returns the
		// default {1, 1}.
		if (szObjectTotalPage != null  && ispage == false) {

			if (nMoveValue == -1) {
				// nObjectPage is the lesson-wide page, so 1 means the first page of the whole
				// lesson, not of the current object.
				if (nObjectPage == 1) {
					nMovePage[0] = nObjectNo;
					nMovePage[1] = nPageNo;
					// Steps are numbered from 1, so only steps after the first have a previous
					// one. Preview play never changes step.
					if (mnStepCurrent > 1 && !bPreview_Play) {
						final int nStepNext = mnStepCurrent - 1;

						mPreferences = this.getSharedPreferences("account", Context.MODE_PRIVATE);
						String languageSetting = mPreferences.getString("languageSetting", "ko");
						
						// Only "en" and "ko" show a dialog; any other setting returns the current
						// page with no prompt.
						if (languageSetting.equals("en")) {
							
							String msg_temp = "";
							
							try {
								// The message may hold a "{0}" placeholder. English keeps the text
								// before it, Korean the text after it.
								String[] szResult= mszMessage03.split("\\{0\\}");
								msg_temp = nStepNext + " " + szResult[0];
							} catch (Exception e) {
								e.printStackTrace();
								msg_temp = nStepNext + mszMessage03;
							}
						
							new AlertDialog.Builder(LorralioActivity.this)
				        	.setTitle(mszTitle01)
				        	.setMessage(msg_temp)
				        	.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
											if (b_eduContView) {
												
												b_chapterListPopup = true;
											}
											misLessonChange = true;
											mnStepCurrent = nStepNext;
											openRequestStep(mnStepCurrent);
								}
							})
							.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
								
							public void onClick(DialogInterface dialog, int which) {
										Log.i(getLocalClassName(), "onClick no");
										// Only these two views close themselves on cancel; the
										// close_bool flags below are set on all four views
										// regardless.
										if (getLocalClassName().equals("EduContView") || getLocalClassName().equals("EduContView00")) {
											Log.i(getLocalClassName(), "Click No EduContView Finish Call ");
											finish();
										}
										
										edu10.close_bool  = true;
										edu12.close_bool  = true;
										edu13.close_bool  = true;
										edu14.close_bool  = true;
									}
							})
		            		.show();
						} else if (languageSetting.equals("ko")) {
							
							String msg_temp = "";
							
							try {
								String[] szResult= mszMessage03.split("\\{0\\}");
								// With no placeholder, split yields one element and index 1
								// throws, so the catch prefixes the step number. With the default
								// mszMessage03 and step 3 this gives "3 차시를 학습하시겠습니까?".
								msg_temp = nStepNext + " " + szResult[1];
							} catch (Exception e) {
								e.printStackTrace();
								msg_temp = nStepNext + " " + mszMessage03;
							}
						
							new AlertDialog.Builder(LorralioActivity.this)
				        	.setTitle(mszTitle01)
				        	.setMessage(msg_temp)
				        	.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
											if (b_eduContView) {
												
												b_chapterListPopup = true;
											}
											misLessonChange = true;
											mnStepCurrent = nStepNext;
											openRequestStep(mnStepCurrent);
								}
							})
							.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
								
							public void onClick(DialogInterface dialog, int which) {
										Log.i(getLocalClassName(), "onClick no");
										if (getLocalClassName().equals("EduContView") || getLocalClassName().equals("EduContView00")) {
											Log.i(getLocalClassName(), "Click No EduContView Finish Call ");
											finish();
										}
										
										edu10.close_bool  = true;
										edu12.close_bool  = true;
										edu13.close_bool  = true;
										edu14.close_bool  = true;
									}
							})
		            		.show();
						}
					} else {
						
						// In preview, going back from the first page shows nothing and stays put.
						if (!bPreview_Play) {
							new AlertDialog.Builder(LorralioActivity.this)
		    	        	.setIcon(R.drawable.alert_dialog_icon)
		            		.setTitle(mszTitle01)
		            		.setMessage(mszMessage18)
		            		.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
										if (!bProgress_Start) {
											Log.i("getEduContPage", "bProgress_Start " + bProgress_Start);
											b_Frist_Study = true;
											// Both branches end the lesson; the first also clears
											// mszMainStudy.
											if(mszMainStudy) {
												mszMainStudy = false;
												MainActivity MA = new MainActivity();
												MA.endLesson();
											} else {
												MainActivity MA = new MainActivity();
												MA.endLesson();
											}
										} else {
											Log.i("getEduContPage", "bProgress_Start " + bProgress_Start);
											bWant_Start_Study = false;
											b_Frist_Study = true;
											Go_Progress_Check(false);										
										}
										bPreview_Play = false;
										mszIsAudit = "";
									}
								})
								.show();
						}
					}
				} else {
					if (nPageNo == 1) {
						// Page 1 of an object other than the first: go to the last page of the
						// previous object, whose 0-based index is nObjectNo - 2. Object 1, page 1
						// was already handled as lesson page 1.
						String szNextTotalPage = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectTotalPage", nObjectNo-1-1);
						int nPreObjectNo = nObjectNo - 1;
						int nNextTotalPage = Integer.parseInt(szNextTotalPage);
						nMovePage[0] = nPreObjectNo;
						nMovePage[1] = nNextTotalPage;
					} else {
						nMovePage[0] = nObjectNo;
						nMovePage[1] = nPageNo - 1;
					}					
				}
			} else if (nMoveValue == 1) {
				
				// Forward from the last page of the whole lesson.
				if (nObjectPage == nStepPage) {
					
					if (mnStepCurrent < mnStepTotal && !bPreview_Play) {
						Log.i("getEduContPage", nObjectTotalPage + ":" + nPageNo + ":" + s_Page_no +" t_Gubun "+t_Gubun+" and " + b_eduNextStudyPoint);
						// When a recommendation result is set and the last page of this object
						// equals s_Page_no, the end-of-progress task runs and the default {1, 1}
						// is returned with no dialog. chapterListClick turns this shortcut off.
						if(b_eduRecommendType.equals("ERROR") && nObjectTotalPage == Integer.valueOf(s_Page_no) && !chapterListClick) {
							Log.i("getEduContPage", "b_eduRecommendType b_eduNextStudyPoint " + b_eduRecommendType);
							b_eduNextStudyPoint = true;
							JsonAsyncTask_Progress_Lorralio_End consoleTask = new JsonAsyncTask_Progress_Lorralio_End();
							consoleTask.execute(); 
							return nMovePage;
						}
						else if(b_eduRecommendType.equals("OK") && nObjectTotalPage == Integer.valueOf(s_Page_no) && !chapterListClick) {
							Log.i("getEduContPage", "b_eduRecommendType b_eduNextStudyPoint " + b_eduRecommendType);
							b_eduNextStudyPoint = true;
							
							JsonAsyncTask_Progress_Lorralio_End consoleTask = new JsonAsyncTask_Progress_Lorralio_End();
							consoleTask.execute(); 
							return nMovePage;
						}
						Log.i("getEduContPage", "b_eduRecommendType else " );
						b_eduNextStudyPoint = false;
						// Stay on the current page until the user confirms moving to the next
						// step.
						nMovePage[0] = nObjectNo;
						nMovePage[1] = nPageNo;
						
						final int nStepNext = mnStepCurrent + 1;				

						mPreferences = this.getSharedPreferences("account", Context.MODE_PRIVATE);
						String languageSetting = mPreferences.getString("languageSetting", "ko");
						
						if (languageSetting.equals("en")) {
							
							String msg_temp = "";
							
							try {
								String[] szResult1 = mszMessage04.split("\\{0\\}");
								String[] szResult2 = mszMessage03.split("\\{0\\}");
								// Both messages need a placeholder; without one, index 1 throws
								// and the fallback joins the step numbers with spaces.
								msg_temp = szResult1[0] + mnStepCurrent + szResult1[1] + "\n" + szResult2[0] + nStepNext + szResult2[1];
							} catch (Exception e) {
								e.printStackTrace();
								msg_temp = mnStepCurrent + " " + mszMessage04 + "\n" + nStepNext + " " + mszMessage03;
							}
				        	new AlertDialog.Builder(LorralioActivity.this)
				        	.setTitle(mszTitle01)
				        	.setMessage(msg_temp)
				        	.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
											misLessonChange = true;
											mnStepCurrent = nStepNext;
											openRequestStep(mnStepCurrent);
										}
									})
									
							.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() { 
								
							public void onClick(DialogInterface dialog, int which) {
										Log.i(getLocalClassName(), "onClick no");
										if (getLocalClassName().equals("EduContView") || getLocalClassName().equals("EduContView00")) {
											Log.i(getLocalClassName(), "Click No EduContView Finish Call ");
											finish();
										}
										
										edu10.close_bool  = true;
										edu12.close_bool  = true;
										edu13.close_bool  = true;
										edu14.close_bool  = true;
									}
								}).show();
						} else if (languageSetting.equals("ko")) {
							
							String msg_temp = "";
							
							try {
								
								String[] szResult1 = mszMessage04.split("\\{0\\}");
								String[] szResult2 = mszMessage03.split("\\{0\\}");
								// The Korean fallback joins numbers and messages without spaces,
								// unlike the English one.
								msg_temp = mnStepCurrent + szResult1[1] + "\n" + nStepNext + szResult2[1];
							} catch (Exception e) {
								e.printStackTrace();
								msg_temp = mnStepCurrent + mszMessage04 + "\n" + nStepNext	+ mszMessage03;
							}
				        	new AlertDialog.Builder(LorralioActivity.this)
				        	.setTitle(mszTitle01)
				        	.setMessage(msg_temp)
				        	.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
											misLessonChange = true;
											mnStepCurrent = nStepNext;
											openRequestStep(mnStepCurrent);
										}
									})
									
							.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() { 
								
							public void onClick(DialogInterface dialog, int which) {
										Log.i(getLocalClassName(), "onClick no");
										if (getLocalClassName().equals("EduContView") || getLocalClassName().equals("EduContView00")) {
											Log.i(getLocalClassName(), "Click No EduContView Finish Call ");
											finish();
										}
										
										edu10.close_bool  = true;
										edu12.close_bool  = true;
										edu13.close_bool  = true;
										edu14.close_bool  = true;
									}
								}).show();
						}
			    	} else {
			    		
			    		// Last step of the lesson, or preview: a lesson still in progress gets the
			    		// completion or exam prompt; anything else gets a plain completion notice.
			    		if (mszStatus.equals("ING") && !bPreview_Play) {
							Log.i("getEduContPage", nObjectTotalPage + ":" + nPageNo + ":" + s_Page_no +" t_Gubun "+t_Gubun+" and " + b_eduNextStudyPoint + b_eduRecommendType);
							if(b_eduRecommendType.equals("ERROR") && nObjectTotalPage == Integer.valueOf(s_Page_no) && !chapterListClick) {
								Log.i("getEduContPage", "b_eduRecommendType b_eduNextStudyPoint " + b_eduRecommendType);
								b_eduNextStudyPoint = true;
								
								JsonAsyncTask_Progress_Lorralio_End consoleTask = new JsonAsyncTask_Progress_Lorralio_End();
								consoleTask.execute(); 
								return nMovePage;
							}
							else if(b_eduRecommendType.equals("OK") && nObjectTotalPage == Integer.valueOf(s_Page_no) && !chapterListClick) {
								Log.i("getEduContPage", "b_eduRecommendType b_eduNextStudyPoint " + b_eduRecommendType);
								b_eduNextStudyPoint = true;
								
								JsonAsyncTask_Progress_Lorralio_End consoleTask = new JsonAsyncTask_Progress_Lorralio_End();
								consoleTask.execute(); 
								return nMovePage;
							}
							// Set before either dialog so the completion state is recorded
							// whichever button is pressed.
							b_eduNextStudyPoint = true;

							if (b_ExamValue.equals("Y")) {
								
								AlertDialog.Builder builder_exam = new AlertDialog.Builder(this);
								builder_exam.setIcon(R.drawable.alert_dialog_icon)
										.setTitle(mszTitle01)
										.setMessage("최종평가가 존재합니다. \n평가를 보시고 진행해주시기 바랍니다.")
											.setPositiveButton("평가로 이동", new DialogInterface.OnClickListener() {
												 public void onClick(DialogInterface dialog, int which) {
												 
													// Without progress tracking the activity closes
													// right away; with it, Go_Progress_Check handles the
													// end.
													if (!bProgress_Start) {
														
														if (b_eduContView) {
															
															b_chapterListPopup = true;
															StudyHome sh = new StudyHome();
															sh.goExam_Page();
															finish();															
														} else {
														
															StudyHome sh = new StudyHome();
															sh.goExam_Page();
															finish();
														}
													} else {
														bWant_Start_Study = false;
														b_Last_Study = true;
														Go_Progress_Check(false);	
													}
													bPreview_Play = false;
												 }
											}).setNegativeButton("학습종료", new DialogInterface.OnClickListener() {
												 public void onClick(DialogInterface dialog, int which) {
												 
													if (!bProgress_Start) {
														
														if (b_eduContView) {
															
															b_chapterListPopup = true;
															finish();															
														} else {
														
															finish();
														}
													} else {
														
														bWant_Start_Study = false;
														Go_Progress_Check(false);	
													}
													bPreview_Play = false;
												}
											}).show();
							} else {
							
								new AlertDialog.Builder(LorralioActivity.this)
					        	.setIcon(R.drawable.alert_dialog_icon)
					        	.setTitle(mszTitle01)
					        	.setMessage(mszMessage14)
					        	.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
											if (!bProgress_Start) {
												
												if (b_eduContView) {
													
													b_chapterListPopup = true;
													finish();
													
													Log.e("getEduContPage" ,"b_eduContView 완료후 survey 호출 " + b_eduContView);
												} else {
													
													Log.e("getEduContPage" ,"b_eduContView 완료후 survey 호출 " + b_eduContView);
													finish();
												}
												b_Last_Study = true;
											} else {
												
												bWant_Start_Study = false;
												b_Last_Study = true;
												Go_Progress_Check(false);	
											}
											bPreview_Play = false;
											mszIsAudit = "";
									}
								})
								.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) 
									{
										if (!bProgress_Start) {
											
											if (b_eduContView) {
												
												b_chapterListPopup = true;
												finish();
											} else {
											
												finish();
											}	
										} else {
											
											bWant_Start_Study = false;
											Go_Progress_Check(false);										
										}
										bPreview_Play = false;
										mszIsAudit = "";
									}
								})
								.show();
							}
						} else {
							
							AlertDialog.Builder builderError = new AlertDialog.Builder(LorralioActivity.this);
							builderError.setIcon(R.drawable.alert_dialog_icon)
								.setTitle(mszTitle01)
								.setMessage(mszMessage14)
								.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (!bProgress_Start) {
											
											if (b_eduContView) {
												
												b_chapterListPopup = true;
												finish();	
											} else {
											
												finish();
											}
										} else {
											
											bWant_Start_Study = false;
											Go_Progress_Check(false);										
										}
										bPreview_Play = false;
									}
								}).show();
						}
					}
				} else {
					// Last page of this object moves to page 1 of the next object. The last
					// object's last page never reaches here because it is the lesson end handled
					// above.
					if (nPageNo == nObjectTotalPage) {
						nMovePage[0] = nObjectNo + 1;
						nMovePage[1] = 1;
					} else {
						nMovePage[0] = nObjectNo;
						nMovePage[1] = nPageNo + 1;	
					}
				}
			} else {
				nMovePage[0] = nObjectNo;
				nMovePage[1] = nPageNo;
			}
			
		} else {
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(LorralioActivity.this);
			errorDialog.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage(mszMessage17)
				.setCancelable(false)
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 프로그램 종료
						finish();
					}
				}).show();
		}
		return nMovePage;
	}

	/**
	 * Returns {lessonTotalPage, lesson-wide page number} for 1-based objectNo and in-object page
	 * objectPage, or {0, 0} when no manifest is loaded. Page totals are summed for objects 1
	 * through objectNo.
	 */
	public int[] getCurrentPageNo(int objectNo, int objectPage) {
		
		int[] hash_count = {0, 0};
		Log.i(this.getLocalClassName(), "getCurrentPageNo [in]===============================" + objectNo + ":" + objectPage);
		if (mHashMap != null) {
			Log.i(this.getLocalClassName(), "mHashMap.size() ===============================" + mHashMap.size());
			if (mHashMap.size() > 0) {
				
				int nObjectTotalPage = 0; 
				String szStepListInfoXML = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\lessonTotalPage", 0);
				int stepPage = Integer.parseInt(szStepListInfoXML);
				int cuPage = 0;
				for (int i=0; i<objectNo; i++) {
					
					String szObjectTotalPage = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectTotalPage", i);
					cuPage += Integer.parseInt(szObjectTotalPage); 
					if (i == objectNo - 1) {
						
						nObjectTotalPage = Integer.parseInt(szObjectTotalPage); 
					}
				}
				// 차시 계산
				hash_count[0] = stepPage;
				// Lesson-wide page number: pages of all earlier objects plus this page. With
				// object page totals 5, 3 and 4, objectNo 2 and objectPage 2 give cuPage 8 and 8 -
				// (3 - 2) = 7, which is 5 + 2.
				hash_count[1] = cuPage - (nObjectTotalPage - objectPage);
			}
		}
		return hash_count;
	}
	
}
