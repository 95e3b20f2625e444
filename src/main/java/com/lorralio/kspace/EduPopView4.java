package com.lorralio.kspace;

/**
 * Quiz popup of the pages whose sub content is a quiz (EduContView14, 24, 34): the quiz page at
 * "url" shown like the html popup, in layout edupopview4.
 */
public class EduPopView4 extends EduPopView3 {
}
