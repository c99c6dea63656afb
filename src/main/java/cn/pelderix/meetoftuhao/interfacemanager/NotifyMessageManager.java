/*
 * Process-wide relay that passes notification events to a single registered NotifyMessage
 * listener. getInstance creates the shared instance lazily, and setNotifyMessage replaces any
 * earlier listener. Each forwarding method calls the matching listener method only when a listener
 * is set; otherwise the event is dropped.
 */
package cn.pelderix.meetoftuhao.interfacemanager;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.custom.NotifyMessage;

public class NotifyMessageManager {

 private static NotifyMessageManager notifyMessageManager;
 private NotifyMessage listener;
 
 public NotifyMessageManager()
 {
	 
 }
 
 public static NotifyMessageManager getInstance()
 {
	 if(notifyMessageManager == null)
	 {
		 notifyMessageManager = new NotifyMessageManager();
	 }
	 return notifyMessageManager;
 }
 
 public void setNotifyMessage(NotifyMessage listener)
 {
	 this.listener = listener;
 }
 
 public void sendNotifyMessage(String push)
 {
	 if(listener != null)
	 {
		 listener.notice(push);
	 }
 }
 
 public void ManagerUpdate(String push)
 {
	 if(listener != null)
	 {
		 listener.update(push);
	 }
 }
 
 public void queryQAMessage()
 {
	 if(listener != null)
	 {
		 listener.queryQAMessage();
	 }
 }
 
 public void refreshTitle(String title)
 {
	 if(listener != null)
	 {
		 listener.refreshTitle(title);
	 }
 }

  public void vcDialBack(User user)
 {
	 if(listener != null)
	 {
		 listener.vcDialBack(user);
	 }
 }
	
}
