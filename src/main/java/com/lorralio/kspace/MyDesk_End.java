package com.lorralio.kspace;

/**
 * Tab content of MyDesk for the completed courses ("완료한 과정"). MyDesk itself is not started any
 * more (launch("info:MyDesk") opens StudyHome, which lists the courses), so the tab holds no views
 * of its own.
 */
public class MyDesk_End extends LorralioActivity {
}
