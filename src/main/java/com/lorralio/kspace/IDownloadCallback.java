package com.lorralio.kspace;

/*
 * 다운로드 시작, 진행, 종료 상태를 알리기 위한 콜백 인터페이스
 */
public interface IDownloadCallback {
	public void finishedDownload(String url, boolean success);
	public void startDownload(String url);
	public void updateProgressbar(String url, int totalBytes, int downFileNumber);
	/**
	 * Reports the end of the whole download thread, apart from the per-URL finishedDownload.
	 */
	public void finishedDownloadThread();
	public void updateFileTotalSize(String url, int totalBytes);
}
