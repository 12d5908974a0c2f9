/*
 * Shared constants for the radio app: a notification id, a dialog id and a message key, intent
 * action strings that signal playback state, extra keys for artist and song, the stream address
 * with its format codes, and page addresses with their headers. Classes that implement this
 * interface, such as the Application class, use the names unqualified.
 */
package com.valtavex.Just4FunRadio;

public interface Just4FunRadioConstants {
	public final static int NOTIFICATION_ID = 1;

	//Dialogs, messages and keys
	public final static int DIALOG_LOSE_CONNECTION = 1;
	public final static String KEY_MESSAGE         = "KEY_MESSAGE";
	
	//Intents
	public final static String INTENT_PLAY          = "com.valtavex.Just4FunRadio.intent.play";
	public final static String INTENT_STOP          = "com.valtavex.Just4FunRadio.intent.stop";
	public final static String INTENT_EXCEPTION     = "com.valtavex.Just4FunRadio.intent.exception";
	public final static String INTENT_BUFFERING     = "com.valtavex.Just4FunRadio.intent.buffering";
	public final static String INTENT_UPDATE_SONG   = "com.valtavex.Just4FunRadio.intent.update.song";
	public final static String SERVICE_SHOW_NOTIFICATION = "com.valtavex.Just4FunRadio.intent.notification";

	//Radio Streaming URLs
	public final static String KEY_ARTIST          = "KEY_ARTIST";
	public final static String KEY_SONG            = "KEY_SONG";
	public final static String URL_STREAMING       = "http://stream.radio.example:7688/";
	public final static int    URL_FORMAT_MP3      = 0;
	public final static int    URL_FORMAT_AAC      = 1;
	
	//Fragments
	public final static String ABOUT_US_HEADER     = "About Us";
	public final static String FACEBOOK_HEADER     = "Facebook";
	public final static String TWITTER_HEADER      = "Twitter";
	
	//URLs
	public final static String FACEBOOK_URL        = "https://m.facebook.com/exampleradio";
	public final static String TWITTER_URL         = "https://mobile.twitter.com";
	public final static String ABOUT_US_URL        = "http://www.radio.example";
}
