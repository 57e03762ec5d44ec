package com.quarinor.account.mode;

/**
 * RxBus event: the account details (nickname) were synced.
 */
public class GetAccountInfoSuccessEvent {
}
