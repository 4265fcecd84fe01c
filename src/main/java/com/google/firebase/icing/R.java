package com.google.firebase.icing;

public final class R {

    public static final class attr {
        public static final int allowShortcuts = 2130968614;
        public static final int contentProviderUri = 2130968739;
        public static final int corpusId = 2130968744;
        public static final int corpusVersion = 2130968745;
        public static final int defaultIntentAction = 2130968751;
        public static final int defaultIntentActivity = 2130968752;
        public static final int defaultIntentData = 2130968753;
        public static final int documentMaxAgeSecs = 2130968763;
        public static final int featureType = 2130968796;
        public static final int indexPrefixes = 2130968843;
        public static final int inputEnabled = 2130968845;
        public static final int noIndex = 2130968906;
        public static final int paramName = 2130968916;
        public static final int paramValue = 2130968917;
        public static final int perAccountTemplate = 2130968923;
        public static final int schemaOrgProperty = 2130968939;
        public static final int schemaOrgType = 2130968940;
        public static final int searchEnabled = 2130968945;
        public static final int searchLabel = 2130968948;
        public static final int sectionContent = 2130968950;
        public static final int sectionFormat = 2130968951;
        public static final int sectionId = 2130968952;
        public static final int sectionType = 2130968953;
        public static final int sectionWeight = 2130968954;
        public static final int semanticallySearchable = 2130968958;
        public static final int settingsDescription = 2130968959;
        public static final int sourceClass = 2130968972;
        public static final int subsectionSeparator = 2130968991;
        public static final int toAddressesSection = 2130969081;
        public static final int trimmable = 2130969091;
        public static final int userInputSection = 2130969094;
        public static final int userInputTag = 2130969095;
        public static final int userInputValue = 2130969096;

        private attr() {
        }
    }

    public static final class id {
        public static final int contact = 2131361915;
        public static final int date = 2131361924;
        public static final int demote_common_words = 2131361927;
        public static final int demote_rfc822_hostnames = 2131361928;
        public static final int email = 2131361947;
        public static final int html = 2131361968;
        public static final int icon_uri = 2131361972;
        public static final int index_entity_types = 2131361982;
        public static final int instant_message = 2131361985;
        public static final int intent_action = 2131361986;
        public static final int intent_activity = 2131361987;
        public static final int intent_data = 2131361988;
        public static final int intent_data_id = 2131361989;
        public static final int intent_extra_data = 2131361990;
        public static final int large_icon_uri = 2131361995;
        public static final int match_global_nicknames = 2131362011;
        public static final int omnibox_title_section = 2131362048;
        public static final int omnibox_url_section = 2131362049;
        public static final int plain = 2131362062;
        public static final int rfc822 = 2131362069;
        public static final int text1 = 2131362148;
        public static final int text2 = 2131362149;
        public static final int thing_proto = 2131362167;
        public static final int url = 2131362193;

        private id() {
        }
    }

    public static final class styleable {
        public static final int Corpus_contentProviderUri = 0;
        public static final int Corpus_corpusId = 1;
        public static final int Corpus_corpusVersion = 2;
        public static final int Corpus_documentMaxAgeSecs = 3;
        public static final int Corpus_perAccountTemplate = 4;
        public static final int Corpus_schemaOrgType = 5;
        public static final int Corpus_semanticallySearchable = 6;
        public static final int Corpus_trimmable = 7;
        public static final int FeatureParam_paramName = 0;
        public static final int FeatureParam_paramValue = 1;
        public static final int GlobalSearchCorpus_allowShortcuts = 0;
        public static final int GlobalSearchSection_sectionContent = 0;
        public static final int GlobalSearchSection_sectionType = 1;
        public static final int GlobalSearch_defaultIntentAction = 0;
        public static final int GlobalSearch_defaultIntentActivity = 1;
        public static final int GlobalSearch_defaultIntentData = 2;
        public static final int GlobalSearch_searchEnabled = 3;
        public static final int GlobalSearch_searchLabel = 4;
        public static final int GlobalSearch_settingsDescription = 5;
        public static final int IMECorpus_inputEnabled = 0;
        public static final int IMECorpus_sourceClass = 1;
        public static final int IMECorpus_toAddressesSection = 2;
        public static final int IMECorpus_userInputSection = 3;
        public static final int IMECorpus_userInputTag = 4;
        public static final int IMECorpus_userInputValue = 5;
        public static final int SectionFeature_featureType = 0;
        public static final int Section_indexPrefixes = 0;
        public static final int Section_noIndex = 1;
        public static final int Section_schemaOrgProperty = 2;
        public static final int Section_sectionFormat = 3;
        public static final int Section_sectionId = 4;
        public static final int Section_sectionWeight = 5;
        public static final int Section_subsectionSeparator = 6;
        public static final int[] AppDataSearch = new int[0];
        public static final int[] Corpus = {R.attr.contentProviderUri, R.attr.corpusId, R.attr.corpusVersion, R.attr.documentMaxAgeSecs, R.attr.perAccountTemplate, R.attr.schemaOrgType, R.attr.semanticallySearchable, R.attr.trimmable};
        public static final int[] FeatureParam = {R.attr.paramName, R.attr.paramValue};
        public static final int[] GlobalSearch = {R.attr.defaultIntentAction, R.attr.defaultIntentActivity, R.attr.defaultIntentData, R.attr.searchEnabled, R.attr.searchLabel, R.attr.settingsDescription};
        public static final int[] GlobalSearchCorpus = {R.attr.allowShortcuts};
        public static final int[] GlobalSearchSection = {R.attr.sectionContent, R.attr.sectionType};
        public static final int[] IMECorpus = {R.attr.inputEnabled, R.attr.sourceClass, R.attr.toAddressesSection, R.attr.userInputSection, R.attr.userInputTag, R.attr.userInputValue};
        public static final int[] Section = {R.attr.indexPrefixes, R.attr.noIndex, R.attr.schemaOrgProperty, R.attr.sectionFormat, R.attr.sectionId, R.attr.sectionWeight, R.attr.subsectionSeparator};
        public static final int[] SectionFeature = {R.attr.featureType};

        private styleable() {
        }
    }

    private R() {
    }
}
