/*
 * Keeps a static stack of visited URLs. push skips a value equal to the last one pushed, and pop
 * discards the top entry and returns the one below it, removing both. Example: after pushing a, b
 * and c, pop() returns b and leaves [a]; with one or no entries it returns an empty string.
 */
package net.talveren.android.pf.greeapp58490a;

import java.util.Stack;

public class VegaWebViewAppHistory {

	public static Stack<String> history = new Stack<String>();
	public static String S_LASTURL = ""; 
	public VegaWebViewAppHistory(){
		System.out.println(String.valueOf(System.currentTimeMillis()));
	}
	public String get(int num){
	    return "";
	}

	public static String pop(){
		if(VegaWebViewAppHistory.history.empty())
			return "";
		VegaWebViewAppHistory.history.pop();
		if(VegaWebViewAppHistory.history.empty())
			return "";
		return VegaWebViewAppHistory.history.pop().toString();
	}
	public static String pop(Stack<String> target){
		if(target.empty())
			return "";
		target.pop();
		if(target.empty())
			return "";
		return target.pop().toString();
	}
	public static void push(String value){
		if( VegaWebViewAppHistory.S_LASTURL == null ? value != null : !VegaWebViewAppHistory.S_LASTURL.equals(value))
			VegaWebViewAppHistory.history.push(value);
		VegaWebViewAppHistory.S_LASTURL=value;
	}
	public static void currents(){
		printall();
	}
	public static void printall(){
		// Prints from a clone, newest first, so the real history is left intact.
		Stack<String> target = (Stack)VegaWebViewAppHistory.history.clone();
		
		while(!target.empty()){
			System.out.println(target.pop());
		}
	}
}
// vim: tw=0
