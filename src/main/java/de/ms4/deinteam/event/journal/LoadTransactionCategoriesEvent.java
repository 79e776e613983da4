/*
 * Copies a collection of transaction categories into its own list when built.
 */
package de.ms4.deinteam.event.journal;

import de.ms4.deinteam.domain.register.TransactionCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An event which is posted, when the transaction categories are loaded
 */
public class LoadTransactionCategoriesEvent {

	public static final String TAG = LoadTransactionCategoriesEvent.class.getSimpleName();

	/**
	 * Package-private; filled once by the constructor, so later changes to the passed collection
	 * don't reach it.
	 */
	final List<TransactionCategory> categories = new ArrayList<TransactionCategory>();

	public LoadTransactionCategoriesEvent(Collection<TransactionCategory> transactionCategories) {
		categories.addAll(transactionCategories);
	}
}
