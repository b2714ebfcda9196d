/*
 * Sends plain-text mail over authenticated SMTP, with or without one file attachment. The
 * constructor builds a JavaMail Session from the given host and passes itself as the
 * Authenticator, so the session calls getPasswordAuthentication for the stored user and password
 * when a send must log in. sendMail and sendMailAttach each build a MimeMessage on that session,
 * set the sender, subject and TO/BCC recipients, and hand it to Transport.send. Both are
 * synchronized on the sender instance. ByteArrayDataSource serves the UTF-8 body of sendMail from
 * memory.
 */
package com.bralador.pqbos.topsmartatom.mail;

import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class GMailSender extends Authenticator {
	
    private String mailhost = "smtp.gmail.com";
    private String user;
    private String password;
    private Session session;
    private String m_strIDDomain = "";


    /**
     * Returns the suffix to append to the login ID, or "" otherwise. The suffix is returned only
     * when the host contains the checked substring and the ID has no "@", so an ID that already
     * carries a domain is used unchanged. A null host or ID throws NullPointerException.
     */
    private String getIdAddr( String strDomain , String strID ){
    	String strIdAddr = "";
	    
    	// strDomain nate.com  && ID 중에 @ 없으면 @nate.com 추가

    	if( strDomain.contains("nate") ){
    		if( -1 == strID.indexOf("@") ) {
    			strIdAddr = "@nate.com";	
    		}	
    	}	       
	    
	    return strIdAddr;
	}



    /**
     * The suffix is computed before user is built, and every property is set before
     * Session.getInstance is called.
     */
    public GMailSender( String maildomain, String id, String pwd) {
    
        super();
        
        m_strIDDomain = getIdAddr( maildomain , id );
        
        // 사용자 ID와 Password를 설정하도록 한다. 
    	this.user = id + m_strIDDomain; // 사용자 ID		

    	this.password = pwd; // 비밀번호
        
        Properties props = new Properties();
        
        // 메일 서버 접속을 위해 필요한 정보를 설정한다. 
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.host", maildomain);
        props.put("mail.smtp.auth", "true");
        
        // One exact host name gets plain port 25 with no SSL socket factory. Every other host gets
        // implicit SSL on port 465, and fallback is off, so a failed SSL connect raises an error
        // instead of retrying over a plain socket.
        if( maildomain.equals("mail.company.example") ){
        	props.put("mail.smtp.port", "25");	
        }else{
        	props.put("mail.smtp.port", "465");
            props.put("mail.smtp.socketFactory.port", "465");
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.socketFactory.fallback", "false");	
            // javax.mail 1.4 enables only TLSv1 on SSL sockets unless told otherwise; servers refuse it now
            props.put("mail.smtp.ssl.protocols", "TLSv1.2");
        }
        
        // With quitwait false, the transport does not wait for the server's reply to QUIT before
        // closing.
        props.setProperty("mail.smtp.quitwait", "false");

        // Each sender gets its own session, so its props and authenticator apply only to it.
        session = Session.getInstance(props, this);
    }

    /**
     * Gives the same credentials for every request, and user already includes any domain suffix
     * from getIdAddr.
     */
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        
    	return new PasswordAuthentication(user, password);
    }
    
    public Session getSession() {
    	return session;
    }
    
    /**
     * TO and BCC headers are set only when StringLib.isEmpty reports the string as non-empty.
     * Calls on one instance run one at a time. Any exception is rethrown unchanged to the caller.
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients,
    		String nickName_sender, String nickName_recipients, String bccAddress) throws Exception{
        try{
        	
            MimeMessage message = new MimeMessage(session);

            // The body is encoded as UTF-8, and the part is labelled text/plain with that charset.
            DataHandler handler = new DataHandler(new ByteArrayDataSource(body.getBytes("UTF-8"), "text/plain; charset=UTF-8"));

            // 발신자 이름은 EUC-KR 로 인코딩
            message.setFrom(new InternetAddress(sender, nickName_sender, "EUC-KR"));
            
            message.setSubject(subject);
            message.setDataHandler(handler);

            if (!StringLib.isEmpty(recipients)) {
            	if (recipients.indexOf(',') > 0) {
            	
            		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
            	}
            	else {
            	
            		message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipients, nickName_recipients));
            	}
            }
            
            // 숨은 참조 이메일 셋팅
            if( !StringLib.isEmpty(bccAddress) ) {
            	
            	if(bccAddress.indexOf(',') > 0) {
            		
            		message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bccAddress));
            	}
            	else {
            		// A single BCC address goes in a one-element array and, unlike the TO branch,
            		// carries no personal name.
            		InternetAddress[] toCC = new InternetAddress[1]; 
                    toCC[0] = new InternetAddress(bccAddress);    
                    message.setRecipients(Message.RecipientType.BCC, toCC); 
            	}
            }

            // Transport.send connects with the session's settings, authenticates, sends and
            // closes, and any failure propagates as an exception.
            Transport.send(message);
        }catch(Exception e){
        	throw e;
        }
    
    }
    
    /**
     * Uses the same sender and recipient rules as sendMail. Here the body is the first part of a
     * multipart message and the file is the second. setText leaves the charset choice to JavaMail
     * rather than forcing UTF-8.
     */
    public synchronized void sendMailAttach(String subject, String body, String sender, String recipients, File file,
    		String nickName_sender, String nickName_recipients, String bccAddress) throws Exception{
        try{
        	
            MimeMessage message = new MimeMessage(session);
            // 발신자 이름은 EUC-KR 로 인코딩
            message.setFrom(new InternetAddress(sender, nickName_sender, "EUC-KR"));
            
            message.setSubject(subject);

			if (!StringLib.isEmpty(recipients)) {
				if (recipients.indexOf(',') > 0) {

					message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
				} else {
					message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipients, nickName_recipients));
				}
			}
			
			// 숨은 참조 이메일 셋팅
            if( !StringLib.isEmpty(bccAddress) ) {
            	
            	if(bccAddress.indexOf(',') > 0) {
            		
            		message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bccAddress));
            	}
            	else {
            		InternetAddress[] toCC = new InternetAddress[1]; 
                    toCC[0] = new InternetAddress(bccAddress);    
                    message.setRecipients(Message.RecipientType.BCC, toCC); 
            	}
            }

            // create the message part
            MimeBodyPart messageBodyPart = new MimeBodyPart();
            //fill message
            messageBodyPart.setText(body);

            MimeBodyPart messageBodyPart2 = new MimeBodyPart();

            // Part two is attachment
            FileDataSource fds = new FileDataSource(file);
            // The file is read only when the message is written, so a missing or unreadable file
            // surfaces as an exception from the send below.
            messageBodyPart2.setDataHandler(new DataHandler(fds));
            // FileDataSource.getName is the file's own name without its directory, so recipients
            // never see the sender's path.
            messageBodyPart2.setFileName(fds.getName());
            
            // Create a multi-part to combine the parts
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);
            multipart.addBodyPart(messageBodyPart2);

            // Put parts in message
            message.setContent(multipart);

            Transport.send(message);
        }catch(Exception e){
        	throw e;
        }
	}

    /**
     * An in-memory DataSource used only for reading. Each getInputStream call returns a fresh
     * stream over the same array, so the body can be read more than once, and any attempt to write
     * throws IOException. Because the class is inner, it needs an enclosing GMailSender instance.
     */
    public class ByteArrayDataSource implements DataSource {

        private byte[] data;
        private String type;

        public ByteArrayDataSource(byte[] data, String type) {
            super();
            this.data = data;
            this.type = type;
        }

        public ByteArrayDataSource(byte[] data) {
            super();
            this.data = data;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String getContentType() {
            // The type can be null when the one-argument constructor was used without setType.
            if (type == null)
                return "application/octet-stream";
            else
                return type;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return new ByteArrayInputStream(data);
        }

        @Override
        public String getName() {
            return "ByteArrayDataSource";
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            throw new IOException("Not Supported");
        }
    }
}
