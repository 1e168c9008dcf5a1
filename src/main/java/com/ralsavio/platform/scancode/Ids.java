/*
 * Declares twelve distinct int constants, numbered 1 to 12, that callers can use as ids such as
 * message codes.
 */
package com.ralsavio.platform.scancode;

/**
 * 整个APP 全资源 ID 管理类
 */
public interface Ids {
	
	/***** Code ID ********/
	int auto_focus = 1;
	int decode = 2;
	int decode_failed = 3;
	int decode_succeeded = 4;
	int encode_failed = 5;
	int encode_succeeded = 6;
	int launch_product_query = 7;
	int quit = 8;
	int restart_preview = 9;
	int return_scan_result = 10;
	int search_book_contents_failed = 11;
	int search_book_contents_succeeded = 12;
	
}
