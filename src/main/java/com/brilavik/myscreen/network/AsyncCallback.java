/*
 * Receives an operation's result, its cancellation, or a thrown exception.
 */
package com.brilavik.myscreen.network;

public interface AsyncCallback<File> {
    void onResult(File result); 
    void cancelled();
	void exceptionOccured(Exception e);  
}
