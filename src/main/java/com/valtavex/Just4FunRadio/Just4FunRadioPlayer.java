/*
 * Wraps one of two stream players chosen once by type: URL_FORMAT_MP3 builds a Just4FunRadioMP3 on
 * the service, any other value an AACPlayer, and stop and playAsync forward to whichever was
 * built.
 */
package com.valtavex.Just4FunRadio;

import com.spoledge.aacdecoder.AACPlayer;

public class Just4FunRadioPlayer {
	private int type = 0; 
	Just4FunRadioMP3 mp3player;
	AACPlayer aacplayer;
	
	Just4FunRadioService service;

	public Just4FunRadioPlayer(int type, Just4FunRadioService playerService) {
		this.type = type;
		if (type == Just4FunRadioConstants.URL_FORMAT_MP3) {
			mp3player = new Just4FunRadioMP3(playerService);
		} else {
			aacplayer = new AACPlayer(playerService,1500, 700);
		}
	}

	public void stop() {
		if(type == Just4FunRadioConstants.URL_FORMAT_MP3){
			mp3player.stop();
		}else{
			aacplayer.stop();
		}
	}
	
	public void playAsync(String mUrl) {
		if(type == Just4FunRadioConstants.URL_FORMAT_MP3){
			mp3player.playAsync(mUrl);
		}else{
			aacplayer.playAsync(mUrl);
		}
	}
}
