package br.com.lorrario.mycontacts;

public final class R {
    public static final class array {
        public static final int tipos_array=0x7f060000;
        public static final int tipos_array_emails=0x7f060001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_action_add_person=0x7f020000;
        public static final int ic_action_call=0x7f020001;
        public static final int ic_action_message=0x7f020002;
        public static final int ic_action_save=0x7f020003;
        public static final int ic_contacts_round=0x7f020004;
        public static final int ic_launcher_contacts=0x7f020005;
    }
    public static final class id {
        public static final int action_add=0x7f09001a;
        public static final int action_salvar=0x7f09001c;
        public static final int action_settings=0x7f09001b;
        public static final int detalhe_botao_ligar=0x7f090019;
        public static final int detalhe_botao_mensagem=0x7f090018;
        public static final int detalhe_container_1=0x7f09000c;
        public static final int detalhe_field_tel=0x7f09000f;
        public static final int detalhe_field_telefones=0x7f090010;
        public static final int detalhe_foto=0x7f09000d;
        public static final int detalhe_nome_contato=0x7f09000e;
        public static final int detalhe_telefone=0x7f090016;
        public static final int detalhe_telefones_list=0x7f090011;
        public static final int detalhe_tipo=0x7f090017;
        public static final int item_icon=0x7f090012;
        public static final int item_textName=0x7f090013;
        public static final int item_textPhone=0x7f090014;
        public static final int item_textType=0x7f090015;
        public static final int main_contatos_list=0x7f090000;
        public static final int novo_contato_button_add_email=0x7f090007;
        public static final int novo_contato_button_add_tel=0x7f090002;
        public static final int novo_contato_email=0x7f090009;
        public static final int novo_contato_emails=0x7f090008;
        public static final int novo_contato_nome=0x7f090001;
        public static final int novo_contato_spin_email=0x7f09000a;
        public static final int novo_contato_spin_tel=0x7f090005;
        public static final int novo_contato_tel1=0x7f090004;
        public static final int novo_contato_telefones=0x7f090003;
        public static final int novo_email_adicional=0x7f09000b;
        public static final int novo_tel_adicional=0x7f090006;
    }
    public static final class layout {
        public static final int activity_lista_contatos=0x7f030000;
        public static final int activity_novo_contato=0x7f030001;
        public static final int activity_visualiza_detalhe=0x7f030002;
        public static final int item_view_contatos=0x7f030003;
        public static final int item_view_detalhe=0x7f030004;
    }
    public static final class menu {
        public static final int lista_contatos_action=0x7f080000;
        public static final int novo_contato_action=0x7f080001;
        public static final int vizualiza_detalhe_action=0x7f080002;
    }
    public static final class string {
        public static final int action_add=0x7f05000e;
        public static final int action_salvar=0x7f05000f;
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int detalhe_field_telefones=0x7f050009;
        public static final int detalhe_foto=0x7f05000b;
        public static final int detalhe_nome_contato=0x7f05000c;
        public static final int detalhe_text_telefone=0x7f05000a;
        public static final int item_view_fone=0x7f050005;
        public static final int item_view_image_description=0x7f050007;
        public static final int item_view_nome=0x7f050004;
        public static final int item_view_tipo=0x7f050006;
        public static final int novo_contato_email=0x7f050015;
        public static final int novo_contato_hint_email=0x7f050016;
        public static final int novo_contato_hint_nome=0x7f050013;
        public static final int novo_contato_hint_telefone1=0x7f050014;
        public static final int novo_contato_nome=0x7f050010;
        public static final int novo_contato_salvar=0x7f050012;
        public static final int novo_contato_telefone=0x7f050011;
        public static final int selectLabel=0x7f050003;
        public static final int title_activity_novo_contato=0x7f05000d;
        public static final int title_activity_vizualiza_detalhe=0x7f050008;
        public static final int undefinedTypeLabel=0x7f050002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
