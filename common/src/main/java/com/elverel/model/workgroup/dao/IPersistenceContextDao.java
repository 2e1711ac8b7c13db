package com.elverel.model.workgroup.dao;

/**
 * Gives access to the current persistence session and transaction state.
 */
public interface IPersistenceContextDao
{
   /**
    * Returns true if a transaction is open, false otherwise.
    */
   public boolean isInTransaction();

   /**
    * Flush the data to the database. Ideally Spring should do this for us,
    * but it is possible to get "could not resolve table" errors using Hibernate.
    */
   public void flush();

   /**
    * Defer constraints for the remainder of the transaction. Must currently be called within a
    * transaction.
    */
   public void deferConstraints();
}
