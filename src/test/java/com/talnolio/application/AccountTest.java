/*
 * Drives the login, registration and password-reset screens on a Device, checking what the user
 * sees against the accounts seeded into the ApiStub. Each test starts from a fresh launch, and
 * account state is seeded through device.api before the launch. Field errors are read through
 * AppTest.error, and dialog texts through assertShows. The stored user comes from the app's
 * database.
 */
package com.talnolio.application;

import com.talnolio.application.network.newapilib.lib.TokenCache;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    @Test
    public void logInStoresTheUserAndOpensMainAndAStoredUserSkipsLogin() {
        // logIn seeds the account if it is missing, launches, and submits the right password.
        logIn();
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        assertEquals("Anna Sailor", storedUser().getFullName());
        assertNotNull(TokenCache.getLoggedInToken(device.app));

        // Clearing the list makes the next check see only the screens of the second launch.
        device.opened.clear();
        device.launch();
        // With a user already stored, the login screen still opens but passes straight on to
        // MainActivity.
        assertEquals(Arrays.asList("GooglePlayServicesActivity", "SplashScreenActivity", "LoginActivity", "MainActivity"), device.opened);
    }

    @Test
    public void logInShowsEmptyFieldsAndTheServersAnswerUnderTheFields() {
        device.api.addAccount("anna@example.com", "secret1", "Anna", "Sailor");
        device.launch();
        device.click(R.id.log_in_btn);
        // Both empty-field messages appear on the same submit, so each field is checked on its
        // own.
        assertEquals(string(R.string.please_enter_your_email_address), error(R.id.loginInputLayout));
        assertEquals(string(R.string.please_enter_a_pass), error(R.id.passInputLayout));

        device.type(R.id.login_email_edit, "anna@example.com");
        device.type(R.id.login_pass_edit, "wrong1");
        device.click(R.id.log_in_btn);
        // The server's refusal is shown under the email field only, and an empty string means no
        // error.
        assertEquals("Wrong e-mail address or password.", error(R.id.loginInputLayout));
        assertEquals("", error(R.id.passInputLayout));
        assertEquals(null, storedUser());
    }

    @Test
    public void forgottenPasswordChecksTheAddressThenAsksTheServer() {
        device.api.addAccount("anna@example.com", "secret1", "Anna", "Sailor");
        device.launch();
        // Each row holds the typed address and the text expected on screen. The first two are
        // rejected locally; the last two come from the server's answer.
        String[][] cases = {
                {"", string(R.string.EmailIsMIssing)},
                {"anna.example.com", string(R.string.EmailIsWrong)},
                {"nobody@example.com", "There is no account with this e-mail address."},
                {"anna@example.com", string(R.string.pass_reset_info)}};
        for (String[] c : cases) {
            // The dialog is reopened for each case, because each OK press is expected to close it.
            device.click(R.id.login_clicker);
            device.type(R.id.forgotten_email_edit, c[0]);
            device.click(R.id.adialog_ok_btn);
            assertShows(c[1]);
        }
    }

    @Test
    public void registerThenLogsInWithTheSameAccountAndOpensMain() {
        device.launch();
        device.click(R.id.register_click);
        device.type(R.id.register_email_edit, "bob@example.com");
        device.type(R.id.register_pass_edit, "secret2");
        device.type(R.id.register_firstName_edit, "Bob");
        device.type(R.id.register_lastName_edit, "Skipper");
        device.click(R.id.reg_in_btn);
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        assertEquals("bob@example.com", storedUser().getUserEmail());
        assertEquals("Bob Skipper", storedUser().getFullName());
    }

    @Test
    public void registerChecksTheFourFieldsAndATakenAddress() {
        device.api.addAccount("anna@example.com", "secret1", "Anna", "Sailor");
        device.launch();
        device.click(R.id.register_click);
        device.click(R.id.reg_in_btn);
        assertEquals(string(R.string.please_enter_your_email_address), error(R.id.registerEmailInputLayout));
        assertEquals(string(R.string.please_enter_a_pass), error(R.id.registerPassInputLayout));
        assertEquals(string(R.string.please_enter_your_name), error(R.id.registerFirstNameInputLayout));
        assertEquals(string(R.string.please_enter_your_name), error(R.id.registerLastNameInputLayout));

        device.type(R.id.register_email_edit, "anna@");
        device.click(R.id.reg_in_btn);
        assertEquals(string(R.string.please_enter_a_valid_email_address), error(R.id.registerEmailInputLayout));

        device.type(R.id.register_email_edit, "anna@example.com");
        device.type(R.id.register_pass_edit, "secret2");
        device.type(R.id.register_firstName_edit, "Anna");
        device.type(R.id.register_lastName_edit, "Other");
        device.click(R.id.reg_in_btn);
        // A taken address keeps the user on RegisterActivity, with the server's text under the
        // email field.
        assertEquals("This e-mail address is already registered.", error(R.id.registerEmailInputLayout));
        assertEquals("RegisterActivity", device.top().getClass().getSimpleName());
    }

    @Test
    public void registerLinksOpenTheBrowserAndBackGoesToLogin() {
        device.launch();
        device.click(R.id.register_click);
        // Neither link is started inside the app: both intents land in device.outside, in tap
        // order.
        device.click(R.id.terms_and_eula_clicker);
        device.click(R.id.privacy_policy_clicker);
        // The terms link is the API base URL plus content/terms-and-conditions and the app=1
        // query.
        assertEquals(device.api.baseUrl() + "content/terms-and-conditions?app=1", device.outside.get(0).getDataString());
        assertTrue(device.outside.get(1).getDataString().endsWith("/content/privacy-policy?app=1"));
        device.back();
        assertEquals("LoginActivity", device.top().getClass().getSimpleName());
    }
}
