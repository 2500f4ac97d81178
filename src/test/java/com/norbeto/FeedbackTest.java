/*
 * Checks the feedback screen: text over 250 characters is cut to 250 with a toast, a valid
 * submission reaches the shared server with its content, contact and type "1" and closes the
 * screen, and an empty text or a malformed contact is refused with a toast before anything is
 * sent. The sent entry is read from the server's feedback list.
 */
package com.norbeto;

import android.widget.EditText;

import com.inpase.registration.R;
import com.norbeto.activity.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import booking.BookingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		BookingServer server = TestServer.get();
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText content = (EditText) activity.findViewById(R.id.feedback_edit);
		// 16 characters repeated 20 times give 320, well over the 250 limit.
		String text = "预约很方便，希望能增加更多医院。".repeat(20);
		content.setText(text);
		assertEquals("最多输入250个字符", ShadowToast.getTextOfLatestToast());
		assertEquals(250, content.getText().length());
		((EditText) activity.findViewById(R.id.feedback_phone)).setText("user16@example.com");
		activity.findViewById(R.id.btn).performClick();
		// The screen closes only after the server has accepted the feedback.
		TestServer.waitFor(activity::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The server is shared across tests, so the newest entry is this test's.
		Map<String, String> sent = server.feedback().get(server.feedback().size() - 1);
		assertEquals(text.substring(0, 250), sent.get("content"));
		assertEquals("user16@example.com", sent.get("contacttel"));
		assertEquals("1", sent.get("type"));
	}

	@Test
	public void emptyTextOrBadContactIsRefused() throws Exception {
		// Counted first because earlier tests may already have sent feedback.
		int before = TestServer.get().feedback().size();
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		activity.findViewById(R.id.btn).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.feedback_edit)).setText("挂号页面打不开");
		((EditText) activity.findViewById(R.id.feedback_phone)).setText("12345");
		activity.findViewById(R.id.btn).performClick();
		assertEquals("请输入正确的邮箱地址或电话号码", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// An unchanged count shows no request was made.
		assertEquals(before, TestServer.get().feedback().size());
	}
}
