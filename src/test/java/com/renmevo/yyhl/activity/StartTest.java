package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertTrue;

import com.renmevo.yyhl.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void firstRunEndsOnRegisterScreen() {
		Robolectric.buildActivity(RenmeVoActivity.class).setup();
		RegisterActivity register = follow(RegisterActivity.class);
		assertTrue(register.findViewById(com.renmevo.yyhl.R.id.ManBtn).isShown());
		waitFor(() -> !server.installReports().isEmpty());
	}
}
