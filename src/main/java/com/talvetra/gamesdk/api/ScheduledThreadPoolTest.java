/*
 * Runs a single-thread scheduled executor: beepForTime schedules a runnable that prints a counter
 * with a timestamp and then sleeps 60 seconds. Because scheduleWithFixedDelay counts each delay
 * from the end of the previous run, the first print comes after 60 s and later ones about 120 s
 * apart.
 */
package com.talvetra.gamesdk.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledThreadPoolTest {  
	  
	private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);  
	  
	static SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	  
	public static void beepForTime() {  
	  
	Runnable beeper = new Runnable() {  
	        
	         // Belongs to this runnable instance, so each beepForTime call starts a new counter at
	         // 0.
	         int i = 0;  
	  
	         public void run() {  
	               System.out.println("beep:" + i++ + "----" + sf.format(new Date(System.currentTimeMillis())));  
	                 try {  
	                               Thread.sleep(60000);  
	                        } catch (InterruptedException e) {  
	                                 e.printStackTrace();  
	                        }  
	                }  
	        };  
	  
	      int startTime = 60;  
	      int each = 60;  
	      
	      System.out.println("任务将于" + startTime + "秒后开始，每" + each + "秒执行1次");  
	      scheduler.scheduleWithFixedDelay(beeper, startTime,each, TimeUnit.SECONDS);  
	}
}
