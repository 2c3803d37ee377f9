/*
 * Maps ExternalInstitution objects to and from their wire fields through one shared schema: the
 * base resource fields, then the account-number, institution-type and ach-relationship-id keys,
 * each bound to its getter and setter.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.deser.TwFieldSchema;
import com.cylania.tw.deser.TwSchemaDeSer;

public class ExternalInstitutionDeSer extends TwSchemaDeSer<ExternalInstitution> {

    /**
     * Sole instance, because the constructor is private, so the schema is built once.
     */
    public static final ExternalInstitutionDeSer INSTANCE = new ExternalInstitutionDeSer();

    private ExternalInstitutionDeSer() {
        super(ExternalInstitution::new, TwFieldSchema.build(ExternalInstitution.class)
                .twResource()
                .string("account-number", ExternalInstitution::getAccountNumber, ExternalInstitution::setAccountNumber)
                .string("institution-type", ExternalInstitution::getInstitutionType, ExternalInstitution::setInstitutionType)
                .integer("ach-relationship-id", ExternalInstitution::getAchRelationshipId, ExternalInstitution::setAchRelationshipId))
                ;
    }

}
