/*
 * Last-in-first-out store of WebPage objects; destroyAll calls destroy on each held page from
 * bottom to top, then empties the stack.
 */
package com.alipay.sdk.web;

import java.util.Stack;

public class PageStack {
	private Stack<WebPage> pages = new Stack<WebPage>();
	
	public PageStack(){
		
	}
	
	/**
	 * Throws EmptyStackException on an empty stack, so check isEmpty first.
	 */
	public WebPage pop(){
		return pages.pop();
	}
	
	public void push(WebPage webPage){
		pages.push(webPage);
	}
	
	public boolean isEmpty(){
		return pages.isEmpty();
	}
	
	public void destroyAll(){
		if(!isEmpty()){
			for(WebPage page: pages){
				page.destroy();
			}
			
			pages.clear();
		}
	}
}
