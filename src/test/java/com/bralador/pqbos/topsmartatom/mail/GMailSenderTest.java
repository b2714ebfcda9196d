package com.bralador.pqbos.topsmartatom.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

/** A mail goes out through javax.mail (SMTP over SSL, port 465) to a tiny SMTP receiver on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GMailSenderTest {

	/**
	 * The key store is written here and removed with the folder after the test.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/** Receives one mail and keeps the client's commands and the message text. */
	private static void serve(SSLServerSocket server, List<String> commands, StringBuilder data) throws Exception {
		// accept waits up to the 20 s timeout set on the server socket; each read then gives up
		// after 10 s.
		try (Socket s = server.accept()) {
			s.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			OutputStream out = s.getOutputStream();
			// The 220 greeting must come first, since the client waits for it before EHLO.
			out.write("220 test\r\n".getBytes());
			String line;
			while ((line = in.readLine()) != null) {
				commands.add(line);
				String reply = "250 ok";
				// EHLO gets a two-line reply whose last line offers AUTH PLAIN. AUTH is accepted
				// either with its credentials on the same line or with a further line read; only a
				// closed stream gives 535.
				if (line.startsWith("EHLO"))
					reply = "250-test\r\n250 AUTH PLAIN";
				else if (line.startsWith("AUTH"))
					reply = line.split(" ").length > 2 || in.readLine() != null ? "235 ok" : "535 no";
				else if (line.equals("DATA")) {
					// After 354, lines are collected up to a lone ".", and the "250 ok" sent after
					// the loop accepts the message.
					out.write("354 go\r\n".getBytes());
					while (!(line = in.readLine()).equals("."))
						data.append(line).append('\n');
				} else if (line.equals("QUIT"))
					reply = "221 bye";
				out.write((reply + "\r\n").getBytes());
				out.flush();
				// QUIT ends the loop once its 221 has been written.
				if (line.equals("QUIT"))
					break;
			}
		}
	}

	@Test
	public void mailReachesTheServer() throws Exception {
		File keys = new File(m_tmp.getRoot(), "smtp.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "smtp", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "1", "-storetype", "PKCS12",
				"-keystore", keys.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		// waitFor returns false if keytool has not ended within 60 s.
		assertTrue(keytool.waitFor(60, TimeUnit.SECONDS));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream is = new FileInputStream(keys)) {
			ks.load(is, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "secret".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store serves as the trust store, so the self-signed certificate is trusted by
		// the client side of this context.
		tmf.init(ks);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		SSLContext.setDefault(ssl);	// the sender's javax.net.ssl.SSLSocketFactory trusts the test key

		// Binds port 465 on loopback with a backlog of 1; the sender is given only the host, so
		// the test relies on it connecting to 465.
		final SSLServerSocket server = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(465, 1,
				InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(20000);
		final List<String> commands = new ArrayList<String>();
		final StringBuilder data = new StringBuilder();
		// A one-element array carries an exception out of the lambda, whose locals must be
		// effectively final.
		final Exception[] failure = new Exception[1];
		Thread t = new Thread(() -> {
			try {
				serve(server, commands, data);
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		t.start();
		try {
			// Arguments run subject, body, sender, recipient, two display names, and last a
			// blind-copy address.
			new GMailSender("127.0.0.1", "tester", "pw").sendMail("Result", "Score 42", "tester@example.com",
					"to@example.com", "Tester", "Friend", "hidden@example.com");
			// Waits up to 20 s for the receiver; closing the socket in finally ensures a stuck
			// accept cannot outlive the test.
			t.join(20000);
		} finally {
			server.close();
		}
		// join makes the receiver's writes to failure, commands and data visible here.
		assertEquals(null, failure[0]);
		assertTrue(commands.toString(), commands.contains("MAIL FROM:<tester@example.com>"));
		assertTrue(commands.contains("RCPT TO:<to@example.com>") && commands.contains("RCPT TO:<hidden@example.com>"));
		String strMail = data.toString();
		assertTrue(strMail, strMail.contains("Subject: Result") && strMail.contains("Score 42"));
		// The blind copy must appear only as an RCPT TO, never in the message text.
		assertTrue(strMail, !strMail.contains("hidden@example.com"));
	}
}
